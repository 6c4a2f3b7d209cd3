/*
 * Binds each DataModel to a row_item2 view showing English and Russian text with the pronunciation
 * view hidden, and toggles favourites through DatabaseHandler. The favourite click and the initial
 * icon read CategoryDetail.dataModels by position, so this adapter relies on being given that same
 * list, as CategoryDetail does. Tapping the arrow opens DetailActivity with the row's texts and an
 * audio path built from cat_id and position. Each such tap is counted in the "ads2" preferences,
 * so that showInterstitial runs on the first tap and on every third one after it. The interstitial
 * is loaded in the constructor and reloaded after each close.
 */
package org.telnerix.learnrussianapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<DataModel> implements
        BillingProcessor.IBillingHandler {

    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    int clickNumber = 0;
    BillingProcessor bp;
    private ArrayList<DataModel> dataSet;
    Context mContext;
    public static ArrayList<DataModel> dataModels = new ArrayList<>();
    int cat_id;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Same order as CategoryDetail.cat_name, so the same cat_id names the same category; here it
     * builds the audio folder and file name.
     */
    final String[] cat_name = new String[]{"Greetings", "Common", "Emergency", "Shopping", "Accommodation", "Food", "Weather",
            "Love", "Health", "Transportation", "Driving", "Numbers", "Date", "Colors", "Time", "Animals", "Directions", "Places",
            "Sightseeing", "Education", "Professions", "Fruits", "Hobbies", "Adverbs", "Emotions", "Countries", "Religions",
            "Slangs", "Conjunctions", "Exclamations", "Calls", "Advanced conversation",
            "Pronouns", "Vegetables", "Family members", "Language difficulty", "Shops", "Phone and internet", "Common adjectives and adverbs",
            "Negation", "Airport", "Social media", "Hospital", "Park", "Sport", "Music", "Clothing", "Money", "Hotel", "Law", "Menu", "Opening phrases", "Easy phrases"};

    // View lookup cache
    private static class ViewHolder {
        TextView eng;
        TextView russian;
        TextView pron;
        ImageView play;
        ImageView fav;
        RelativeLayout arrow;
    }

    /**
     * cat indexes cat_name. context is kept as mContext and used for animations, Glide and
     * starting DetailActivity.
     */
    public CustomAdapter(ArrayList<DataModel> data, Context context, int cat) {
        super(context, R.layout.row_item2, data);
        this.dataSet = data;
        this.mContext = context;
        this.cat_id = cat;
        // One billing processor per adapter instance; CategoryDetail.onDestroy releases it.
        bp = new BillingProcessor(getContext(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // A file separate from the activity's "ads" file; it only holds the arrow tap count.
        pref = getContext().getSharedPreferences("ads2", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Position of the last bound row. It starts at -1, so the first bind counts as moving down.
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
            convertView = inflater.inflate(R.layout.row_item2, parent, false);
            viewHolder.eng = convertView.findViewById(R.id.name);
            viewHolder.russian = convertView.findViewById(R.id.russian);
            viewHolder.pron = convertView.findViewById(R.id.pron);
            viewHolder.play = convertView.findViewById(R.id.play);
            viewHolder.fav = convertView.findViewById(R.id.favBtn);
            viewHolder.arrow = convertView.findViewById(R.id.arrow);
            viewHolder.pron.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A row bound at a higher position than the previous one (scrolling down) slides up from
        // the bottom; otherwise it drops in from the top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;

        // The listener is set again on every bind, so a recycled view acts on its current position
        // and dataModel.
        viewHolder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHandler db = new DatabaseHandler(v.getContext());

                // The database, not the row's flag, decides the toggle. A stored favourite is
                // deleted and its icon set to like; otherwise it is added and set to dislike.
                boolean isFav = db.checkFav(CategoryDetail.dataModels.get(position).getName());
                if (isFav) {
                    // Any RuntimeException from the icon update is dropped, so the database change
                    // still runs.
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

        //region arrow
        viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("english", dataModel.getName());
                intent.putExtra("russian", dataModel.getRussian());
                intent.putExtra("pro", dataModel.getPron());
                intent.putExtra("favStatus", dataModel.isFav_status());
                // Example: cat_id 13 and position 0 give "colors/colors1.mp3". File numbers start
                // at 1 while positions start at 0.
                intent.putExtra("audio", cat_name[cat_id].toLowerCase() + "/" + cat_name[cat_id].toLowerCase() + (position + 1) + ".mp3");
                // mContext is the application context, which needs a new-task flag to start an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Reads the count before raising it, so stored counts 0, 3, 6 and so on show the
                // ad. Those are taps 1, 4, 7 and so on, counted across screens because the count
                // persists.
                if (pref.getInt("clickNumber", 0) == 0 || pref.getInt("clickNumber", 0) % 3 == 0)
                    showInterstitial();
                editor.putInt("clickNumber", pref.getInt("clickNumber", 0) + 1);
                // commit writes synchronously, so the next tap reads the raised count.
                editor.commit();
            }
        });

        // The icon follows the row's stored flag: dislike for a favourite, like otherwise. Both
        // get the same primary-colour tint.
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


    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {

    }


    /**
     * Does nothing when either product is reported purchased. If no ad is loaded yet, it requests
     * one instead, so that tap shows nothing.
     */
    private void showInterstitial() {
        if (!bp.isPurchased("hungarian_all") && !bp.isPurchased("hungarian_inapp_ads")) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }

            // The listener is replaced on each call. After an ad closes, a new one is requested so
            // a later qualifying tap can show it.
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            });
        }
    }
}
