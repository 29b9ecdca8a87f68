/*
 * Drives the photo and video vault end to end under Robolectric, the way a user moves through it.
 * Each test first seeds the temporary disk through VaultFixture, with either media files or files
 * that are already hidden. It then opens a screen, taps its views, and follows the intent each
 * screen starts into the next one with openNext. Hiding, unhiding and deleting move real files, so
 * the assertions check the files on disk as well as the lists, dialogs and toasts. The fixture's
 * Scanner shadow holds media-scan callbacks back, so a test calls Scanner.finish() after
 * confirming a move to let the screens complete.
 */
package com.ak41.applock.module.security.photo;

import static com.ak41.applock.module.security.photo.VaultFixture.ROOT;
import static com.ak41.applock.module.security.photo.VaultFixture.STORE;
import static com.ak41.applock.module.security.photo.VaultFixture.encode;
import static com.ak41.applock.module.security.photo.VaultFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.utils.PrivateFileStore;
import com.jalterio.safaccess.SafAccess;
import com.jalterio.safaccess.SafResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo and video vault as a user goes through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VaultFixture.Scanner.class)
public class PhotoVaultTest {

    /**
     * The fixture keeps static rows, a scanner queue and a temporary tree, so every test starts
     * from a fresh copy of all three.
     */
    @Before
    public void setUp() {
        VaultFixture.setUp();
    }

    @After
    public void tearDown() {
        // Drains the main looper first, then removes the whole temporary tree.
        VaultFixture.tearDown();
    }

    @Test
    public void hidingTwoImagesMovesThemUnderBase64NamesAndListsTheAlbum() throws Exception {
        // Three Camera images, three Trip images and one video: the album list must count only the
        // six images, grouped by parent folder.
        File a = VaultFixture.addMedia(false, "DCIM/Camera/a.jpg");
        File b = VaultFixture.addMedia(false, "DCIM/Camera/b.jpg");
        File c = VaultFixture.addMedia(false, "DCIM/Camera/c.jpg");
        for (String name : new String[]{"t1.jpg", "t2.jpg", "t3.jpg"}) {
            VaultFixture.addMedia(false, "Pictures/Trip/" + name);
        }
        // The row's kind is "video", so the fixture's provider leaves it out of image queries and
        // the photo album list stays at two entries.
        VaultFixture.addMedia(true, "Movies/clip.mp4");

        Activity albums = open(ActivityAlbum.class, new Intent().putExtra("IS_VIDEO", false));
        RecyclerView albumGrid = albums.findViewById(R.id.rcv_private);
        // labels reads the visible rows in order, so Camera is the first child and Trip the
        // second.
        assertEquals(Arrays.asList("Camera(3)", "Trip(3)"), labels(albumGrid, R.id.tv_photo_name));
        // Tapping Camera starts the selection screen, and openNext builds that screen from the
        // started intent.
        albumGrid.getChildAt(0).performClick();
        Activity select = openNext(albums);

        select.findViewById(R.id.lock).performClick();
        // Lock with nothing selected only toasts; nothing is moved.
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = select.findViewById(R.id.rcv_photo_security);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Two taps select the first two rows, and the title shows the album name with the
        // selection count.
        assertEquals("Camera (2)", ((TextView) select.findViewById(R.id.toolbar_title)).getText().toString());
        // ButterKnife's debounced clicks are re-enabled by a main-looper post, so the looper must
        // be drained before the next click or that click is dropped.
        idle();
        select.findViewById(R.id.lock).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Hide", ((TextView) ask.findViewById(R.id.tv_content_dialog)).getText().toString());
        ask.findViewById(R.id.btn_ok).performClick();
        // The move waits on the scanner callbacks, and the "Done" toast and the screen's finish
        // come only after they are delivered here.
        VaultFixture.Scanner.finish();

        // A hidden file keeps its folder path below the storage root under STORE/Photos and takes
        // the Base64 of its name. For example, ROOT/DCIM/Camera/a.jpg becomes
        // STORE/Photos/DCIM/Camera/encode("a.jpg").
        File folder = new File(STORE, "Photos/DCIM/Camera");
        assertTrue(new File(folder, encode("a.jpg")).isFile());
        assertTrue(new File(folder, encode("b.jpg")).isFile());
        assertFalse(a.exists() || b.exists());
        // c was not selected, so it stays where it was.
        assertTrue(c.exists());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());

        // On finishing, the selection screen starts the vault list, which now shows the hidden
        // album with its two files.
        Activity vault = openNext(select);
        assertEquals(Arrays.asList("Camera(2)"), labels(vault.findViewById(R.id.rcv_security), R.id.tv_photo_name));
        // The empty-state view is hidden once there is at least one hidden album.
        assertEquals(View.GONE, vault.findViewById(R.id.ll_empty).getVisibility());
        // With no IS_VIDEO extra, the picker still lists images, and Camera drops from 3 to 1
        // after two were hidden.
        Activity again = open(ActivityAlbum.class, new Intent());
        assertEquals(Arrays.asList("Camera(1)", "Trip(3)"), labels(again.findViewById(R.id.rcv_private), R.id.tv_photo_name));
    }

    @Test
    public void slideViewShowsDetailsSharesUnhidesAndDeletes() throws Exception {
        // Two hidden images in one album; the grid's order is not fixed by the test.
        VaultFixture.addHidden(false, "DCIM/Camera", "a.jpg");
        VaultFixture.addHidden(false, "DCIM/Camera", "b.jpg");
        Activity vault = open(ActivitySecurityPhoto.class, new Intent());
        ((RecyclerView) vault.findViewById(R.id.rcv_security)).getChildAt(0).performClick();
        Activity album = openNext(vault);
        ((RecyclerView) album.findViewById(R.id.rcv_photo_security)).getChildAt(0).performClick();
        // The tap starts the slide screen with an Album parcel under "PATH", and the test reads
        // back which of the two files it got.
        Intent toSlide = shadowOf(album).getNextStartedActivity();
        File shown = new File(((Album) toSlide.getParcelableExtra("PATH")).getPath());
        // The shown file carries the Base64 name, so the plain name is recovered by comparing it
        // against the encoded form of "a.jpg".
        String plainName = shown.getName().equals(encode("a.jpg")) ? "a.jpg" : "b.jpg";
        Activity slide = open(SlideViewActivity.class, toSlide);

        slide.findViewById(R.id.iv_more).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog shows the plain name, the size as "<bytes> B", and the image size
        // from the 4x3 PNG the fixture writes.
        assertEquals(plainName, text(details, R.id.tv_name_image));
        assertEquals(shown.length() + " B", text(details, R.id.tv_mess1));
        assertEquals("4 * 3", text(details, R.id.tv_mess2));
        details.findViewById(R.id.btn_ok).performClick();
        idle();

        slide.findViewById(R.id.iv_share).performClick();
        // Share goes out through a chooser, so the actual send intent is the EXTRA_INTENT inside
        // it. Its stream URI uses the app package as authority.
        Intent send = shadowOf(slide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("com.ak41.applock", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        idle();

        slide.findViewById(R.id.iv_unlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        VaultFixture.Scanner.finish();
        // Unhiding restores the file to Download/ExampleAppLock under the root, keeping the folder
        // path and the plain name, rather than to its first location.
        File restored = new File(ROOT, "Download/ExampleAppLock/DCIM/Camera/" + plainName);
        assertTrue(restored.isFile());
        assertFalse(shown.exists());
        // The lock map is keyed by the restored path and holds the hidden path it came from.
        assertEquals(shown.getPath(), PrivateFileStore.loadLockMap().get(restored.getPath()));
        assertTrue(slide.isFinishing());

        // The other image's hidden file is found by encoding the remaining plain name, and it is
        // opened directly with a new Album.
        File other = new File(shown.getParentFile(), encode(plainName.equals("a.jpg") ? "b.jpg" : "a.jpg"));
        Activity second = open(SlideViewActivity.class, new Intent().putExtra("PATH", new Album(other.getPath())));
        // Delete removes the file after confirmation, toasts, and starts the vault list.
        second.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(other.exists());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivitySecurityPhoto.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenVideoOpensInAPlayerAndSelectModeDeletesAll() throws Exception {
        File v1 = VaultFixture.addHidden(true, "Movies", "v1.mp4");
        File v2 = VaultFixture.addHidden(true, "Movies", "v2.mp4");
        // IS_VIDEO true switches the vault to videos: the title changes and the list shows the
        // Movies album.
        Activity vault = open(ActivitySecurityPhoto.class, new Intent().putExtra("IS_VIDEO", true));
        assertEquals("Videos", text(vault, R.id.toolbar_title));
        RecyclerView albums = vault.findViewById(R.id.rcv_security);
        assertEquals(Arrays.asList("Movies(2)"), labels(albums, R.id.tv_photo_name));
        albums.getChildAt(0).performClick();
        Activity album = openNext(vault);
        // The delete button is visible in the private album.
        assertEquals(View.VISIBLE, album.findViewById(R.id.delete).getVisibility());

        RecyclerView grid = album.findViewById(R.id.rcv_photo_security);
        grid.getChildAt(0).performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(Arrays.asList(v1.getPath(), v2.getPath()).contains(play.getData().toString()));

        // iv_change switches the album into select mode and shows the bottom bar.
        album.findViewById(R.id.iv_change).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_bottom).getVisibility());
        idle();
        // Select all marks both videos, so the title count becomes 2.
        album.findViewById(R.id.select_all).performClick();
        assertEquals("Movies (2)", text(album, R.id.toolbar_title));
        idle();
        // No Scanner.finish() comes before these checks, so the deletion, the toast and the finish
        // all follow from the confirm click and the idle looper alone.
        album.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(v1.exists() || v2.exists());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
    }

    @Test
    @Config(shadows = VaultFixture.SdCard.class)
    public void unhidingFromAnSdCardMovesTheSelectionOnceAccessIsGranted() throws Exception {
        // The hidden file sits on the SD card at the same path that STORE has below ROOT, that is
        // SD_CARD/Download/ExampleAppLock/.com.ak41.applock/Photos/DCIM/Camera/<encoded name>.
        File hidden = VaultFixture.write(new File(VaultFixture.SD_CARD, STORE.getPath().substring(ROOT.getPath().length())
                + "/Photos/DCIM/Camera/" + encode("a.jpg")));
        // The static albums list is what the screen shows, so it is set before the screen is
        // built. ISPRIVATE puts the screen into unhide mode.
        ActivitySelectPhoto.albums = new ArrayList<>(Arrays.asList(new Album(hidden.getPath())));
        Activity album = open(ActivitySelectPhoto.class,
                new Intent().putExtra("NAME_ALBUM", "Camera").putExtra("ISPRIVATE", true));
        album.findViewById(R.id.iv_change).performClick();
        idle();
        album.findViewById(R.id.select_all).performClick();
        idle();
        album.findViewById(R.id.lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // Because the file is on removable storage, confirming starts the storage-access prompt
        // instead of moving the file at once.
        Activity prompt = open(SafAccess.class, shadowOf(album).getNextStartedActivity());
        prompt.findViewById(SafResourceIds.btn_ok).performClick();
        // OK in the prompt starts the system tree picker. Returning RESULT_OK with the card's tree
        // URI grants access, and the pending move then runs.
        shadowOf(prompt).receiveResult(shadowOf(prompt).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")));
        VaultFixture.Scanner.finish();

        // The file comes back to primary storage under Download/ExampleAppLock, with its folder
        // path and plain name.
        assertTrue(new File(ROOT, "Download/ExampleAppLock/DCIM/Camera/a.jpg").isFile());
        assertFalse(hidden.exists());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setup() runs create, start and resume. The following idle lets posted layout and adapter
        // work run before the test reads any views.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static Activity openNext(Activity from) throws ClassNotFoundException {
        // Takes the latest started intent and opens the screen named by its component. An implicit
        // intent has no component and fails here.
        Intent next = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    private static String text(Object in, int id) {
        // Accepts only a Dialog or an Activity; anything else fails the cast.
        View view = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> labels(RecyclerView list, int id) {
        List<String> labels = new ArrayList<>();
        // Only the laid-out children of the RecyclerView are read, so rows scrolled out of view
        // are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return labels;
    }
}
