/*
 * Binds DataModel rows to row_item_card_big views like CustomAdapter, but without an arrow, a
 * detail screen, billing or ads. Each row shows its English and Russian text, hides the
 * pronunciation view, and toggles its favourite state through DatabaseHandler. The favourite click
 * and the initial icon read CategoryDetail.dataModels by position, so the adapter relies on being
 * given that same list, as CategoryDetail does. Animation direction depends on lastPosition, which
 * every getView call updates.
 */
package org.telnerix.learnrussianapp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomAdapter2 extends ArrayAdapter<DataModel> {

    private ArrayList<DataModel> dataSet;
    Context mContext;
    public static ArrayList<DataModel> dataModels = new ArrayList<>();

    // View lookup cache
    private static class ViewHolder {
        TextView eng;
        TextView russian;
        TextView pron;
        ImageView play;
        ImageView fav;

    }

    /**
     * The layout is passed to ArrayAdapter and inflated again in getView. The cat argument is
     * accepted but not kept.
     */
    public CustomAdapter2(ArrayList<DataModel> data, Context context, int cat) {
        super(context, R.layout.row_item_card_big, data);
        this.dataSet = data;
        this.mContext = context;
    }

    /**
     * Starts at -1, so the first row bound always slides up from the bottom.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final DataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_item_card_big, parent, false);
            viewHolder.eng = convertView.findViewById(R.id.name);
            viewHolder.russian = convertView.findViewById(R.id.russian);
            viewHolder.pron = convertView.findViewById(R.id.pron);
            viewHolder.play = convertView.findViewById(R.id.play);
            viewHolder.fav = convertView.findViewById(R.id.favBtn);
            viewHolder.pron.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows bound at a higher position than the previous one slide up; rows at a lower or equal
        // position drop from the top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;
        // Set on every bind, so a recycled view toggles the row now shown at this position.
        viewHolder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHandler db = new DatabaseHandler(v.getContext());

                // The stored state decides the toggle: a favourite is deleted and shows like, a
                // non-favourite is added and shows dislike.
                boolean isFav = db.checkFav(CategoryDetail.dataModels.get(position).getName());
                if (isFav) {
                    // A RuntimeException from Glide or the tint is ignored, so the database update
                    // below still runs.
                    try {
                        Glide.with(mContext).load(R.drawable.like).into(viewHolder.fav);
                        dataModel.setFav_status(false);
                        viewHolder.fav.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } catch (RuntimeException e) {

                    }
                    db.deleteFav(CategoryDetail.dataModels.get(position).getName());
                } else {
                    try {
                        Glide.with(mContext).load(R.drawable.dislike).into(viewHolder.fav);
                        dataModel.setFav_status(true);
                        viewHolder.fav.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } catch (RuntimeException e) {

                    }
                    db.addFav(new favs(CategoryDetail.dataModels.get(position).getName()));
                }
            }
        });

        viewHolder.eng.setText(dataModel.getName());
        viewHolder.russian.setText(dataModel.getRussian());
        viewHolder.pron.setText(dataModel.getPron());

        // The icon comes from the row's flag, which onCreate set from the database and each toggle
        // updates.
        boolean fav = CategoryDetail.dataModels.get(position).isFav_status();
        try {
            if (fav) {
                Glide.with(mContext).load(R.drawable.dislike).into(viewHolder.fav);
                viewHolder.fav.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                Glide.with(mContext).load(R.drawable.like).into(viewHolder.fav);
                viewHolder.fav.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        } catch (RuntimeException exception) {

        }
        // Return the completed view to render on screen
        return convertView;
    }
}
