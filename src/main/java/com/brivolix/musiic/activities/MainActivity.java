/*
 * Runs the app's main screen: a navigation drawer swaps content fragments into one container, the
 * search view sends queries to the search fragment, and a bottom mini-player mirrors playback.
 * Playback commands go out as intent actions started against PlaybackService. The service's
 * replies come back as local broadcasts tagged with a DATA_PASSED value, which MyReceiver
 * dispatches to the IPlayback.Callback methods below. Each of those updates the mini-player and
 * forwards to playerFragment. The receiver is registered in onStart and unregistered in onStop, so
 * broadcasts are handled only while the activity is started.
 */
package com.brivolix.musiic.activities;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivolix.musiic.R;
import com.brivolix.musiic.Utils.AdUtils;
import com.brivolix.musiic.fragments.ChartsFragment;
import com.brivolix.musiic.fragments.DownloadFragment;
import com.brivolix.musiic.fragments.FavoritesFragment;
import com.brivolix.musiic.fragments.GenresFragment;
import com.brivolix.musiic.fragments.PlayerFragment;
import com.brivolix.musiic.fragments.PlaylistFragment;
import com.brivolix.musiic.fragments.SearchFragment;
import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;
import com.brivolix.musiic.player.IPlayback;
import com.brivolix.musiic.player.PlayMode;
import com.brivolix.musiic.player.PlaybackService;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity    implements NavigationView.OnNavigationItemSelectedListener, IPlayback.Callback, PlayerFragment.PlayerCallback {

    /**
     * Mini-player strip. It starts hidden, appears when a song is shown while the full player is
     * not visible, and is hidden again when playback closes.
     */
    private LinearLayout lnPlayerBottom;

    @BindView(R.id.imgThumbnail)
    ImageView imgThumbnail;

    @BindView(R.id.tvNameSong)
    TextView tvNameSong;

    @BindView(R.id.btnPlayPause)
    ImageView btnPlayPause;

    /**
     * Assigned in onCreateOptionsMenu; Search reads it, and Search is only reached through this
     * view's own query listener.
     */
    private SearchView mSearchView;
    private FirebaseAuth auth;
    private TextView tvUserName;
    private CircleImageView avatar;
    /**
     * Created with the activity; its isRegisted flag keeps register and unRegister paired across
     * onStart and onStop.
     */
    private MyReceiver receiver = new MyReceiver();
    private NavigationView navigationView;

    /**
     * Each fragment is built once per activity and replaced into R.id.main_fragment on demand, so
     * the same instance is reused on every visit.
     */
    SearchFragment searchFragment = SearchFragment.newInstance("", "");
    GenresFragment genresFragment = GenresFragment.newInstance("", "");
    ChartsFragment chartsFragment = ChartsFragment.newInstance("", "");
    DownloadFragment downloadFragment = DownloadFragment.newInstance("", "");
    FavoritesFragment favoritesFragment = FavoritesFragment.newInstance("", "");
    PlaylistFragment playlistFragment = PlaylistFragment.newInstance("", "");
    PlayerFragment playerFragment = PlayerFragment.newInstance("", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding must follow setContentView, because it looks up imgThumbnail, tvNameSong and
        // btnPlayPause in the inflated layout; updatePlayerView and playStatusChange rely on those
        // fields.
        ButterKnife.bind(this);
        AdUtils.showFullScreenAd2(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        navigationView.getHeaderView(0);

        lnPlayerBottom = (LinearLayout) findViewById(R.id.playerBottom);
        // The player fragment receives the strip as well, so it can also work with it.
        playerFragment.setPlayerBottom(lnPlayerBottom);
        lnPlayerBottom.setVisibility(View.GONE);
        lnPlayerBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the strip opens the full player; the back-stack entry lets onBackPressed
                // pop back to the previous screen.
                getFragmentManager().beginTransaction().replace(R.id.main_fragment, playerFragment, PlayerFragment.TAG)
                        .addToBackStack(null).commit();
            }
        });
        // Request code 1 is the only code that onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
        // Registers this activity so the player fragment's controls reach the methods below that
        // start PlaybackService.
        playerFragment.registerPlayerCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("TEST", "onStart registerReceiver");
        IntentFilter filter = new IntentFilter();
        // Only "MY_ACTION" broadcasts reach MyReceiver, and register may skip local registration
        // (see MyReceiver.register).
        filter.addAction("MY_ACTION");
        receiver.register(this, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("TEST", "onStop unRegister");
        // unRegister does nothing and returns false when the flag shows nothing registered.
        receiver.unRegister(this);
    }

    @OnClick(R.id.btnPlayPause)
    void onClickPlayPauseButton() {

        playPause();

    }

    /**
     * Updates the mini-player first, then sends the whole playlist and the song's position from
     * getIndexSong to PlaybackService in one start intent; that index is passed on without any
     * check.
     */
    public void playMusic(Playlist playlist, Song song) {

        Log.e("TEST", "playMusic");
        AdUtils.showFullScreenAd(this);
        updatePlayerView(song);

        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.START_SERVICE");
        Bundle data = new Bundle();
        data.putParcelable("PLAY_LIST", playlist);
        data.putInt("INDEX", playlist.getIndexSong(song));
        intent.putExtras(data);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then pops one fragment transaction, and only leaves
        // the activity when the back stack is empty.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentManager manager = getFragmentManager();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // The four animators are the enter and exit pair for moving forward and the pair for
        // popping, so pressing back plays the reverse slide.
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_right_exit);

        AdUtils.showFullScreenAd(this);

        // Only search, download, playlist and favorite swap the container. For logout or any other
        // id, nothing is replaced, yet the transaction is still added to the back stack and
        // committed below.
        if (id == R.id.nav_search) {
            fragmentTransaction.replace(R.id.main_fragment, searchFragment, SearchFragment.TAG);
        }
        else if (id == R.id.nav_download) {
            fragmentTransaction.replace(R.id.main_fragment, downloadFragment, DownloadFragment.TAG);
        } else if (id == R.id.nav_playlist) {
            fragmentTransaction.replace(R.id.main_fragment, playlistFragment, PlaylistFragment.TAG);
        } else if (id == R.id.nav_favorite) {
            fragmentTransaction.replace(R.id.main_fragment, favoritesFragment, FavoritesFragment.TAG);
        } else if (id == R.id.nav_logout) {
            logout();
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Signs out of Firebase and the Facebook login manager, then opens LoginActivity and finishes
     * this activity. auth is fetched lazily because onCreate never sets it.
     */
    private void logout() {
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
        auth.signOut();
        LoginManager.getInstance().logOut();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.search);
        // If the menu's search item has no SearchView action view, no listener is attached and
        // Search can never run.
        mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        if (null != mSearchView) {
            mSearchView.setQueryHint("Enter song, artist, playlist here");
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Search("SEARCH", query);
                    // Returning false still lets the SearchView run its default submit handling
                    // after Search.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        return true;
    }

    /**
     * Shows search results by replacing the container with searchFragment. The type and query
     * reach the fragment through a direct call before the commit, not through fragment arguments.
     * Afterwards the title is reset and an expanded search field is collapsed.
     */
    private void Search(final String type, final String query) {
        // The first drawer item is checked so the drawer highlights the search screen that is
        // about to be shown.
        navigationView.getMenu().getItem(0).setChecked(true);
        AdUtils.showFullScreenAd(this);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_right_exit);
        fragmentTransaction.replace(R.id.main_fragment, searchFragment, SearchFragment.TAG);
        searchFragment.search(type, query);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        getSupportActionBar().setTitle("Home");
        if (!mSearchView.isIconified()) {
            mSearchView.onActionViewCollapsed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from onCreate, code 1, is handled.
        if (requestCode != 1) {
            return;
        }
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE given the request order
        // in onCreate. An empty results array also counts as denied.
        if (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Receives the service's local broadcasts; as an inner class it calls this activity's callback
     * methods directly.
     */
    public class MyReceiver extends BroadcastReceiver {
        /**
         * True while this receiver counts as registered; unRegister touches LocalBroadcastManager
         * only when it is true.
         */
        public boolean isRegisted = false;

        /**
         * Scans the declared receivers of every installed package. If any receiver carries
         * PlaybackService's class name, the flag is set and the receiver is not added to
         * LocalBroadcastManager. Otherwise it registers locally, once, while the flag is false.
         * The return value is always null.
         */
        public Intent register(Context context, IntentFilter filter) {
            List<PackageInfo> packs = MainActivity.this.getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_RECEIVERS);
            for (PackageInfo p : packs) {
                ActivityInfo[] activities = p.receivers;
                if (activities != null) {
                    for (ActivityInfo ai : activities) {
                        if (PlaybackService.class.getName().equals(ai.name)) {
                            isRegisted = true;
                        }
                    }
                }
            }

            if (!isRegisted) {
                isRegisted = true;
                LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            }
            return null;
        }

        /**
         * Returns true only when it actually unregistered, and clears the flag so a later register
         * can run again.
         */
        public boolean unRegister(Context context) {
            boolean result = false;
            if (isRegisted) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                isRegisted = false;
                result = true;
            }
            return result;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast names its event in DATA_PASSED; a missing key or a value that matches
            // no case is ignored.
            String datapassed = intent.getStringExtra("DATA_PASSED");
            if (datapassed == null) {
                return;
            }

            switch (datapassed) {
                case "PLAY_LAST":
                    // Song events carry a "SONG" serializable extra. getSong turns a missing or
                    // non-Song value into null, and the callback is skipped.
                    Song previousSong = getSong(intent);
                    if (previousSong != null) {
                        onSwithLast(previousSong);
                    }
                    break;
                case "PLAY_NEXT":
                    Song nextSong = getSong(intent);
                    if (nextSong != null) {
                        onSwithNext(nextSong);
                    }
                    break;
                case "PLAY_PAUSE":
                    // A missing STATUS extra counts as paused.
                    boolean isPlaying = intent.getBooleanExtra("STATUS", false);
                    playStatusChange(isPlaying);
                    break;
                case "COMPLETE":
                    Song completeSong = getSong(intent);
                    if (completeSong != null) {
                        onComplete(completeSong);
                    }
                    break;
                case "CLOSE":
                    onClose();
                    break;
                case "STATUS":
                    setStatusPlayer(intent);
                    break;
                case "PROGRESS":
                    // Missing extras read as 0, so a bare PROGRESS event forwards progress 0 and
                    // duration 0.
                    int progress = intent.getIntExtra("PROGRESS", 0);
                    int duration = intent.getIntExtra("DURATION", 0);
                    updateProgress(progress, duration);
                    break;
            }
        }

        private Song getSong(Intent intent) {
            Object song = intent.getSerializableExtra("SONG");
            return song instanceof Song ? (Song) song : null;
        }
    }

    /**
     * Each song-change callback refreshes the mini-player, then passes the same song to
     * playerFragment so both views agree.
     */
    @Override
    public void onSwithLast(Song last) {
        Toast.makeText(this, "onSwithLast", Toast.LENGTH_SHORT).show();
        updatePlayerView(last);
        playerFragment.onSwithLast(last);
    }

    @Override
    public void onSwithNext(Song next) {
        Toast.makeText(this, "onSwithNext", Toast.LENGTH_SHORT).show();
        updatePlayerView(next);
        playerFragment.onSwithNext(next);
    }

    @Override
    public void onComplete(Song next) {
        Toast.makeText(this, "onComplete", Toast.LENGTH_SHORT).show();
        updatePlayerView(next);
        playerFragment.onComplete(next);
    }

    @Override
    public void playStatusChange(boolean isPlaying) {
        Toast.makeText(this, "playStatusChange", Toast.LENGTH_SHORT).show();
        // The button shows the pause icon while playing and the play icon while paused, that is,
        // the action a tap will take.
        if (isPlaying) {
            btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        } else {
            btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.playbtn));
        }
        playerFragment.playStatusChange(isPlaying);
    }

    /**
     * Resets the button and hides the strip; unlike the other events, playerFragment is not
     * notified.
     */
    public void onClose() {
        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.playbtn));
        lnPlayerBottom.setVisibility(View.GONE);
    }

    public void updateProgress(int progress, int duration) {
        playerFragment.updateProgress(progress, duration);
    }

    public void setStatusPlayer(Intent intent) {
        playerFragment.setStatus(intent);
    }

    /**
     * The strip is shown only while the full player is not visible. The button resets to the play
     * icon each time, and later PLAY_PAUSE broadcasts set it.
     */
    private void updatePlayerView(Song song) {
        if (playerFragment.isVisible()) {
            lnPlayerBottom.setVisibility(View.GONE);
        }else {
            lnPlayerBottom.setVisibility(View.VISIBLE);
        }
        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.playbtn));
        tvNameSong.setText(song.getTitle());
        // Local songs keep their artwork as a file path, which Picasso loads through a file Uri.
        // Other songs pass artwork_url to Picasso directly.
        if (song.isLocal()) {
            File fImg = new File(song.getArtwork_url());
            Uri uri = Uri.fromFile(fImg);
            Picasso.with(this).load(uri).into(imgThumbnail);
        } else {
            Picasso.with(this).load(song.getArtwork_url()).into(imgThumbnail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdUtils.showFullScreenAd2(this);
    }

    /**
     * Each control method sends one action to PlaybackService through startService and gets no
     * direct reply. Any result comes back later as a broadcast handled by MyReceiver.
     */
    @Override
    public void playNext() {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.NEXT");
        startService(intent);
    }

    @Override
    public void playLast() {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.PLAY_LAST");
        startService(intent);
    }

    @Override
    public void playPause() {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.PLAY_TOGGLE");
        startService(intent);
    }

    /**
     * The answer arrives as a STATUS broadcast, which setStatusPlayer hands to playerFragment.
     */
    @Override
    public void getStatusPlayer() {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.GET_STATUS");
        startService(intent);
    }

    /**
     * The answer arrives as a PROGRESS broadcast with PROGRESS and DURATION extras, which are
     * routed to updateProgress.
     */
    @Override
    public void getProgress() {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.GET_PROGRESS");
        startService(intent);
    }

    @Override
    public void onSwitchPlayMode(PlayMode mode) {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.PLAY_MODE_TOGLE");
        intent.putExtra("PLAY_MODE", mode);
        startService(intent);
    }

    @Override
    public void seekTo(int progress) {
        // The position is forwarded unchanged in the PROGRESS extra.
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction("com.play.tube.mtube.ACTION.SEEK_TO");
        intent.putExtra("PROGRESS", progress);
        startService(intent);
    }
}
