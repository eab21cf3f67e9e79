/*
 * Checks the app's shell: the main activity's toolbar, drawer and storage permission request, and
 * the drawer's screens and the back stack they build. It also covers log out, which signs out of
 * both sign-in services and opens the login screen, and that screen's way back into the app.
 */
package com.brivolix.musiic;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;

import com.brivolix.musiic.activities.LoginActivity;
import com.brivolix.musiic.activities.MainActivity;
import com.brivolix.musiic.fragments.DownloadFragment;
import com.brivolix.musiic.fragments.FavoritesFragment;
import com.brivolix.musiic.fragments.PlaylistFragment;
import com.brivolix.musiic.fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the drawer's screens, log out. */
public class ShellTest extends AppTestBase {

    @Test
    public void startShowsToolbarDrawerAndAsksForStorage() {
        startApp();
        assertNotNull(activity.getSupportActionBar());
        Menu menu = ((NavigationView) find(R.id.nav_view)).getMenu();
        // Five entries, with "Search" first and log out last.
        assertEquals(5, menu.size());
        assertEquals("Search", menu.getItem(0).getTitle());
        assertEquals(R.id.nav_logout, menu.getItem(4).getItemId());
        assertEquals(View.GONE, find(R.id.playerBottom).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // -1 is PackageManager.PERMISSION_DENIED, so denying both requested permissions must bring
        // up the toast.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsShowTheirScreensAndBackPopsThem() {
        startApp();
        // Each item replaces the screen and pushes onto the back stack. After four screens, back
        // returns to the third, PlaylistFragment.
        int[] items = {R.id.nav_search, R.id.nav_download, R.id.nav_playlist, R.id.nav_favorite};
        Class<?>[] screens = {SearchFragment.class, DownloadFragment.class, PlaylistFragment.class, FavoritesFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], openScreen(items[i]).getClass());
        }
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(PlaylistFragment.class, activity.getFragmentManager().findFragmentById(R.id.main_fragment).getClass());

        // With the drawer open, back closes it and leaves the screen.
        ((DrawerLayout) find(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void logoutSignsOutAndLoginOpensTheAppAgain() {
        startApp();
        openScreen(R.id.nav_logout);
        assertTrue(activity.isFinishing());
        // Each sign-in stub logs once per sign-out, so a single entry for each shows both were
        // signed out exactly once.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").size() == 1);
        assertTrue(ShadowLog.getLogsForTag("LoginManager").size() == 1);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Pressing the login button must start MainActivity and finish the login screen.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loginActivity.isFinishing());
    }
}
