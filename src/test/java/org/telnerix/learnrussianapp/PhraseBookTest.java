/*
 * Drives CategoryDetail through Robolectric, with or without a "cat_id" extra, and checks its
 * title, rows, ads and the DetailActivity its arrows start. A DatabaseHandler on the same
 * application checks the favourites table. Favourite state is read from the static
 * CategoryDetail.dataModels, and the icon is checked by rendering its pixels. Ad behaviour is set
 * up through the default preferences written by buy and read back through the "ads" and "ads2"
 * preference files.
 */
package org.telnerix.learnrussianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The category screen, its rows and the detail screen they open, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhraseBookTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activities, so it reads and writes the same favourites
     * database.
     */
    private final DatabaseHandler db = new DatabaseHandler(app);

    private CategoryDetail open(Integer catId) {
        Intent intent = new Intent(app, CategoryDetail.class);
        // The cast selects the int overload of putExtra. A bare Integer would match the
        // Serializable overload first.
        if (catId != null) intent.putExtra("cat_id", (int) catId);
        // setup carries the activity through resume and makes it visible, so the list has laid-out
        // child rows to read.
        return Robolectric.buildActivity(CategoryDetail.class, intent).setup().get();
    }

    private static ListView list(CategoryDetail activity) {
        return activity.findViewById(R.id.list);
    }

    /** Writes a bought product into the billing library's own cache. */
    private void buy(String product) {
        // commit writes synchronously, so the next open sees the product.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getPackageName() + "_preferences.products.cache.v2_6", product + ">>>>>{}>>>>>signature").commit();
    }

    /**
     * Waits for the icon Glide loads and returns its centre pixel: "dislike" is white there and
     * "like" grey, so under the adapters' colorPrimary tint only "dislike" is colorPrimary itself.
     */
    private static int iconCentre(ImageView icon) throws InterruptedException {
        // Waits at most 100 times 20 ms, about two seconds, and idles the main looper each time so
        // Glide's loaded drawable gets delivered.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = icon.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // The middle pixel is read, for example (24, 24) on a 48 by 48 icon.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private boolean showsFavourite(ImageView icon) throws InterruptedException {
        return iconCentre(icon) == app.getColor(R.color.colorPrimary);
    }

    @Test
    public void categoryScreenListsItsPhrasesWithTheirFavouriteState() {
        // The favourite is stored before the screen opens, so the rows are built with it.
        db.addFav(new favs("Father"));
        CategoryDetail activity = open(34);
        assertEquals("Family members", ((TextView) activity.findViewById(R.id.cat_title)).getText().toString());
        String[] english = {"Mother", "Father", "Brother"};
        for (int i = 0; i < english.length; i++) {
            View row = list(activity).getChildAt(i);
            assertEquals(english[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            // Only index 1, "Father", is a favourite.
            assertEquals(i == 1, CategoryDetail.dataModels.get(i).isFav_status());
        }
        assertEquals(3, list(activity).getCount());
        assertEquals("Отец", ((TextView) list(activity).getChildAt(1).findViewById(R.id.russian)).getText().toString());
        // Binding again, as for a recycled row, runs the animation again.
        assertNotNull(list(activity).getAdapter().getView(0, list(activity).getChildAt(0), list(activity)).getAnimation());

        // With no extra the screen falls back to the "Common" category.
        assertEquals("Common", ((TextView) open(null).findViewById(R.id.cat_title)).getText().toString());
    }

    @Test
    public void bannerShowsUntilEitherProductIsBought() {
        AdView banner = open(null).findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isLoaded());
        for (String product : new String[]{"hungarian_all", "hungarian_inapp_ads"}) {
            // Each commit replaces the previous value, so each pass tests one product on its own.
            buy(product);
            banner = open(null).findViewById(R.id.adView);
            assertEquals(View.GONE, banner.getVisibility());
            assertFalse(banner.isLoaded());
        }
    }

    @Test
    public void backClosesTheScreenAndCountsOnlyTheFirstTime() {
        // The counter under "ad" must stay at 1 after both openings and their back presses.
        SharedPreferences ads = app.getSharedPreferences("ads", Context.MODE_PRIVATE);
        for (int i = 0; i < 2; i++) {
            CategoryDetail activity = open(null);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(1, ads.getInt("ad", 0));
        }
    }

    /** Clicks the row's icon twice: the phrase is added, then removed, in the database, model and icon. */
    private void assertIconToggles(View row, int position) throws InterruptedException {
        ImageView icon = row.findViewById(R.id.favBtn);
        String english = CategoryDetail.dataModels.get(position).getName();
        // The first click adds the phrase and the second removes it, and each step is checked in
        // the database, the model and the icon.
        for (boolean favourite : new boolean[]{true, false}) {
            icon.performClick();
            assertEquals(favourite, db.checkFav(english));
            assertEquals(favourite, CategoryDetail.dataModels.get(position).isFav_status());
            assertEquals(favourite, showsFavourite(icon));
        }
    }

    @Test
    public void favouriteIconTogglesThePhrase() throws Exception {
        View row = list(open(null)).getChildAt(0);
        // The first "Common" phrase starts as not a favourite.
        assertFalse(showsFavourite(row.findViewById(R.id.favBtn)));
        assertIconToggles(row, 0);
    }

    @Test
    public void arrowOpensThePhraseAndShowsTheInterstitialOnTheFirstAndEveryThirdOpening() {
        ListView list = list(open(34));
        // The same adapter instance serves every click below, so its single ad object shows the
        // state across openings.
        InterstitialAd ad = ((CustomAdapter) list.getAdapter()).mInterstitialAd;
        SharedPreferences clicks = app.getSharedPreferences("ads2", Context.MODE_PRIVATE);
        for (int i = 0; i < 5; i++) {
            list.getChildAt(1).findViewById(R.id.arrow).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Row 1 of category 34 maps to the second file in that category's audio folder.
            assertEquals("family members/family members2.mp3", started.getStringExtra("audio"));
            assertEquals(i + 1, clicks.getInt("clickNumber", 0));
            // The ad is shown and unloaded on openings 0 and 3, where clickNumber is 1 and 4. On
            // openings 1, 2 and 4 it still reads as loaded.
            assertEquals("opening " + i, i % 3 != 0, ad.isLoaded());
            // Idling delivers the ad's close callback posted by show, so the next pass starts with
            // the ad loaded again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noInterstitialOnceAProductIsBought() {
        buy("hungarian_inapp_ads");
        ListView list = list(open(null));
        list.getChildAt(0).findViewById(R.id.arrow).performClick();
        // The click is still counted, but with a product bought the ad is not shown and stays
        // loaded.
        assertEquals(1, app.getSharedPreferences("ads2", Context.MODE_PRIVATE).getInt("clickNumber", 0));
        assertTrue(((CustomAdapter) list.getAdapter()).mInterstitialAd.isLoaded());
    }

    @Test
    public void detailScreenShowsThePhraseAndPlaysItsAudio() throws Exception {
        db.addFav(new favs("Father"));
        // Gives every data source a 300 ms duration so the shadow player can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        list(open(34)).getChildAt(1).findViewById(R.id.arrow).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Father", ((TextView) detail.findViewById(R.id.english)).getText().toString());
        assertEquals("Отец", ((TextView) detail.findViewById(R.id.russian)).getText().toString());
        assertEquals("Otets", ((TextView) detail.findViewById(R.id.pro)).getText().toString());
        // The detail screen does not tint the icon, so a favourite shows the untinted white centre
        // of "dislike".
        assertEquals(Color.WHITE, iconCentre(detail.findViewById(R.id.favBtn)));
        detail.findViewById(R.id.play).performClick();
        // The activity's own field holds the player, which must have reached the started state.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
    }

    @Test
    public void aMissingAudioFileIsNotPlayed() {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("audio", "family members/family members9.mp3");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.play).performClick();
        // Opening the asset throws, so no player was ever created.
        assertNull(detail.mediaPlayer);
    }

    @Test
    public void cardRowsBindAndToggleFavourites() throws Exception {
        ListView list = list(open(null));
        // adapter2 is a private static field, so it is read reflectively with a null instance.
        Field field = CategoryDetail.class.getDeclaredField("adapter2");
        field.setAccessible(true);
        // Passing no convertView makes the adapter inflate a fresh row for position 2.
        View row = ((ArrayAdapter<?>) field.get(null)).getView(2, null, list);
        assertEquals("Thank you", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Спасибо", ((TextView) row.findViewById(R.id.russian)).getText().toString());
        assertNotNull(row.getAnimation());
        // Toggling on index 2 checks the card adapter against the same shared model list.
        assertIconToggles(row, 2);
    }
}
