/*
 * Checks ChangeWineConfirmationActivity under Robolectric against BackendStandIn, which is started
 * on the port of the app's api_base_url before each test and stopped after it. setUp adds the
 * user's vintage 101 through the API and keeps the returned id. Each test then either stores that
 * user vintage locally, linked to an empty Corrections row, or leaves it unstored. It starts the
 * screen toward vintage 103 and waits for its dialog. stored() reads the local database and
 * vintageOnStandIn() reads the server's copy, so a test can tell the screen's local write apart
 * from the later upload by the job manager.
 */
package com.soltator.android.usercorrections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Corrections;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.requestbodies.CreateNewVintageBody;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.usercorrections.activities.ChangeWineConfirmationActivity;
import com.squareup.picasso.PicassoProvider;
import com.soltator.android.usercorrections.activities.EditWineActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The change-wine confirmation screen, started by its intent, against the backend stand-in: the
 * user's Grand Vin 2015 (vintage 101) is to become wine 13, whose vintage 103 is a 2020.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeWineConfirmationActivityTest {

    /**
     * Id of the user vintage created in setUp; the intent extra, the database query and the API
     * reads all use it.
     */
    private long userVintageId;
    /**
     * Assigned by start(); dialog() reads fragments from it, so it is null until a test calls
     * start.
     */
    private ChangeWineConfirmationActivity activity;

    @Before
    public void setUp() throws IOException {
        // Android creates the manifest's providers at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "soltator.web.app.com.squareup.picasso");
        // The port is parsed from the app's configured base URL, so the API client's requests
        // reach the server started here.
        BackendStandIn.start(HttpUrl.parse(RuntimeEnvironment.getApplication().getString(soltator.web.app.R.string.api_base_url)).port());
        // Adds vintage 101 with an all-null body and keeps only the returned id; the not-stored
        // test asserts that no local row exists afterwards.
        UserVintageBackend created = ApiClient.getInstance().apiService.addWine(1, 101L, new AddWineBody(null, null, null, null)).execute().body();
        userVintageId = created.getId();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each setUp starts it again.
        BackendStandIn.stop();
    }

    /**
     * Tries up to 500 times, idling the main looper and sleeping 10 ms between tries, so about
     * five seconds in all; the final assertion makes a timeout fail the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Starts the screen and waits for its dialog. */
    private AlertDialog start() throws Exception {
        // The screen is given the user vintage to change and the target vintage 103.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeWineConfirmationActivity.class)
                .putExtra("arg_user_vintage_id", userVintageId)
                .putExtra("arg_new_vintage_id", 103L);
        // setup() runs the activity through create, start and resume; the dialog may appear later,
        // hence the wait.
        activity = Robolectric.buildActivity(ChangeWineConfirmationActivity.class, intent).setup().get();
        // dialog() returns null while the fragment or its dialog does not exist yet, so both
        // checks are needed.
        waitFor(() -> dialog() != null && dialog().isShowing());
        return (AlertDialog) dialog();
    }

    private Dialog dialog() {
        // The fragment is found by the tag "dialog"; null results while it has not been added.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return fragment == null ? null : fragment.getDialog();
    }

    private UserVintage stored() {
        // detachAll clears the DAO's cached entities, so the query builds the row as it now is in
        // the database rather than returning an object held from before the screen wrote it.
        DaoSession.userVintageDao.detachAll();
        // unique() yields null when no row matches, which the not-stored test asserts.
        return DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Id.eq(userVintageId)).unique();
    }

    private long vintageOnStandIn() throws IOException {
        // Reads the server's copy, not the database, to see whether an upload has arrived.
        return ApiClient.getInstance().apiService.getUserVintage(userVintageId, true).execute().body().getVintage_id();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void storeUserVintageWithCorrections() throws IOException {
        // The user vintage is fetched and saved first, so that stored() finds a row to link the
        // corrections to.
        UserVintageHelper.saveUserVintage(ApiClient.getInstance().apiService.getUserVintage(userVintageId, true).execute().body());
        Corrections corrections = new Corrections();
        // Inserted empty so it has a row; after a change the test expects no corrections rows to
        // remain.
        DaoSession.correctionsDao.insert(corrections);
        UserVintage userVintage = stored();
        userVintage.setLocal_corrections(corrections);
        userVintage.update();
    }

    // Showing

    @Test
    public void storedUserVintageAndNewWineAreShown() throws Exception {
        storeUserVintageWithCorrections();

        AlertDialog dialog = start();

        // With the user vintage stored, the wine images are visible and the price layout is
        // hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wineImages).getVisibility());
        assertEquals("Ridge Hollow Cellars", text(dialog, R.id.winery_name_textView));
        // The shown year is the user's 2015, although vintage 103 is a 2020.
        assertTrue(text(dialog, R.id.wine_name_textView).endsWith(" 2015"));
        assertEquals(View.GONE, dialog.findViewById(R.id.priceLayout).getVisibility());
    }

    @Test
    public void twoStoredVintagesOfTheNewWineInTheYearStillShowOne() throws Exception {
        storeUserVintageWithCorrections();
        // Two earlier changes to wine 13 left two stored 2015 vintages of it.
        for (int i = 0; i < 2; i++) {
            // Each call creates a 2015 vintage of wine 13 and saves it locally, leaving two
            // matching rows when the screen opens.
            VintageHelper.saveVintage(ApiClient.getInstance().apiService.createNewVintage(13L, "2015", new CreateNewVintageBody()).execute().body());
        }

        AlertDialog dialog = start();

        // The screen must still open and show a name ending in 2015 with two matching rows stored.
        assertTrue(text(dialog, R.id.wine_name_textView).endsWith(" 2015"));
    }

    @Test
    public void userVintageNotStoredIsFetchedFromTheStandIn() throws Exception {
        // Precondition: the API call in setUp left nothing in the database.
        assertNull(stored());

        start();

        // Starting the screen fetched the user vintage and saved it together with its 2015 local
        // vintage.
        assertEquals(Long.valueOf(101), stored().getVintage_id());
        assertEquals("2015", stored().getLocal_vintage().getYear());
    }

    // Buttons

    @Test
    public void changeCreatesTheVintageAndPointsTheUserVintageAtIt() throws Exception {
        storeUserVintageWithCorrections();
        AlertDialog dialog = start();
        // Held, so the screen's own writes are seen before the job's.
        MainApplication.getJobManager().stop();

        // The positive button performs the change.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        UserVintage userVintage = stored();
        // The id written locally; the upload is later awaited until the server reports the same
        // id.
        long newVintageId = userVintage.getVintage_id();
        assertEquals(Long.valueOf(13), userVintage.getLocal_vintage().getWine_id());
        assertEquals("2015", userVintage.getLocal_vintage().getYear());
        // The corrections link is cleared and its row deleted, so the count is 0.
        assertNull(userVintage.getCorrections_id());
        assertEquals(0, DaoSession.correctionsDao.count());
        // The queued job sends the change to the stand-in.
        assertEquals(101, vintageOnStandIn());
        // Restarting the job manager lets the held job run; waitFor then polls the server until it
        // agrees.
        MainApplication.getJobManager().start();
        waitFor(() -> vintageOnStandIn() == newVintageId);

        // The edit screen starts late: nothing is recorded before the looper clock moves, and
        // EditWineActivity is recorded after 500 ms.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditWineActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(userVintageId, edit.getLongExtra("arg_user_vintage_id", 0));
    }

    @Test
    public void changeThatTheServerFailsEndsTheScreenAndChangesNothing() throws Exception {
        storeUserVintageWithCorrections();
        AlertDialog dialog = start();
        // The request for a 2015 vintage of wine 13 is made to fail, so the positive button's
        // change cannot complete.
        BackendStandIn.setUnavailable("api/wines/13/vintages/2015");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        // The local row and the server both still point at vintage 101.
        assertEquals(Long.valueOf(101), stored().getVintage_id());
        assertEquals(101, vintageOnStandIn());
    }

    @Test
    public void cancelChangesNothing() throws Exception {
        storeUserVintageWithCorrections();
        AlertDialog dialog = start();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Advances the same 500 ms as the change test, so a delayed edit screen would have been
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Long.valueOf(101), stored().getVintage_id());
        // The corrections link survives a cancel.
        assertNotNull(stored().getLocal_corrections());
        assertEquals(101, vintageOnStandIn());
    }
}
