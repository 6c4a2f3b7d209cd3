/*
 * Shows the phrases of one category. onCreate reads the cat_id extra and looks up its name in
 * cat_name. It then parses the raw resource "all" as one JSON object and turns the array stored
 * under the lower-cased name into DataModel rows, each marked with what DatabaseHandler.checkFav
 * reports for its English text. The rows go into the static dataModels list, which CustomAdapter
 * and CustomAdapter2 read back by position, so the list must be filled before the list view is
 * drawn. onBackPressed updates an "ad" counter in the "ads" preferences.
 */
package org.telnerix.learnrussianapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetail extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    Dialog dialog;
    JSONObject c;
    int cat_id;
    JSONArray cat;
    ListView listView;
    /**
     * Static so the adapters' click and icon code can read rows by position. onCreate replaces it
     * on every creation, so it holds only the rows of the category opened last.
     */
    public static ArrayList<DataModel> dataModels = new ArrayList<>();
    private static CustomAdapter adapter;
    private static CustomAdapter2 adapter2;
    Intent intent;
    TextView text, text2, textp;
    int adptr = 0;
    BillingProcessor bp;
    TextView cat_title;
    int index = 0;
    /**
     * Indexed by cat_id: the entry is the shown title, its lower-cased form is the JSON key, and
     * it is the category and id prefix of every row. For example index 13 is "Colors", giving key
     * "colors".
     */
    final String[] cat_name = new String[]{"Greetings", "Common", "Emergency", "Shopping", "Accommodation", "Food", "Weather",
            "Love", "Health", "Transportation", "Driving", "Numbers", "Date", "Colors", "Time", "Animals", "Directions", "Places",
            "Sightseeing", "Education", "Professions", "Fruits", "Hobbies", "Adverbs", "Emotions", "Countries", "Religions",
            "Slangs", "Conjunctions", "Exclamations", "Calls", "Advanced conversation",
            "Pronouns", "Vegetables", "Family members", "Language difficulty", "Shops", "Phone and internet", "Common adjectives and adverbs",
            "Negation", "Airport", "Social media", "Hospital", "Park", "Sport", "Music", "Clothing", "Money", "Hotel", "Law", "Menu", "Opening phrases", "Easy phrases"};

    /**
     * Built with the activity as context before onCreate runs; here it is only asked checkFav
     * while rows are built.
     */
    DatabaseHandler db = new DatabaseHandler(this);
    public com.google.android.gms.ads.AdView mAdView; AdView adView;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        bp = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        intent = getIntent();
        // Falls back to 1 ("Common") when the extra is missing; a value outside cat_name's range
        // throws ArrayIndexOutOfBoundsException on the next lines.
        cat_id = intent.getIntExtra("cat_id", 1);
        bp = new BillingProcessor(this, "", this);
        listView = findViewById(R.id.list);
        // A fresh list, so rows of a previously opened category are not mixed into the shared
        // static list.
        dataModels = new ArrayList<>();
        cat_title=findViewById(R.id.cat_title);
        cat_title.setText(cat_name[cat_id]);

        //region of ADS
        mAdView = findViewById(R.id.adView);
        // If either product is reported purchased, the banner is removed. The list then gets a top
        // margin equal to the theme's action bar size (0 if that attribute does not resolve) and a
        // 5-pixel bottom margin.
        if (bp.isPurchased("hungarian_all") || bp.isPurchased("hungarian_inapp_ads")) {
            mAdView.setVisibility(View.GONE);
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,actionBarHeight,0,5);
            listView.setLayoutParams(params);
        }
        else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // Same preferences file and key that onBackPressed updates.
        pref = getApplicationContext().getSharedPreferences("ads", Context.MODE_PRIVATE);
        editor = pref.edit();
        pref.getInt("ad", 0);


        // The resource is found by name at run time; if none is named "all" the id is 0 and
        // openRawResource throws.
        int resId = getResources().getIdentifier("all", "raw", getPackageName());
        InputStream inputStream = getResources().openRawResource(resId);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int i;
        // Copies the stream one byte at a time until read returns -1; toString then decodes the
        // bytes with the platform default charset.
        try {
            i = inputStream.read();
            while (i != -1) {
                outputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If parsing fails, jsonObject stays null, and the lookup below fails with
        // NullPointerException rather than JSONException.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(outputStream.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cat = jsonObject.getJSONArray(cat_name[cat_id].toLowerCase());
            for (int j = 0; j < cat.length(); j++) {
                c = cat.getJSONObject(j);
                // getString throws JSONException when a key is missing. That ends the loop and
                // keeps only the rows added before it.
                String eng = c.getString("English");
                String rus = c.getString("Hungarian");
                String pron = c.getString("Hungarian Pronunciation");

                // One database lookup per row, so the initial heart icon matches what is stored.
                boolean isFav = db.checkFav(eng);
                // The id is the category name plus the zero-based index, e.g. "Colors0" for the
                // first row of category 13.
                dataModels.add(new DataModel(eng, rus, pron, cat_name[cat_id], cat_name[cat_id] + j, isFav));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both adapters get the same list instance, and only adapter is attached to the list view.
        adapter = new CustomAdapter(dataModels, getApplicationContext(), cat_id);
        adapter2 = new CustomAdapter2(dataModels, getApplicationContext(), cat_id);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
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
     * Raises the stored "ad" count by one unless it is already 1, where it stays 1. For example 0
     * becomes 1, 1 stays 1 and 2 becomes 3. finish only schedules the close, so the write below
     * still runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (pref.getInt("ad", 0) == 1) {
            editor.putInt("ad", 1);
            editor.commit();
        } else {
            editor.putInt("ad", pref.getInt("ad", 0) + 1);
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds the billing service of this screen and of its list's adapter.
        bp.release();
        // adapter is a static field, so this releases the processor of the CustomAdapter created
        // most recently.
        adapter.bp.release();
        super.onDestroy();
    }
}
