/*
 * Drives an audio playlist screen. onCreate builds the drawer, notification, banner ad and seek
 * bar, then init loads the playlist from CSVDatas and initialize restores the last saved entry and
 * progress without starting playback. The shared state is actualposition and the faixa entry it
 * points at. playHelper, next, prevoius and playControl move that state and keep the list icons
 * and colours, the play button and the notification in step. Entries whose resource is -1 or -2
 * are skipped rather than played. Intents carrying an ABC extra reach onNewIntent and are routed
 * to the same next, previous and play/pause handlers.
 */
package pt.draretor.gestaodetempo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import pt.draretor.gestaodetempo.adapters.ListViewAdapter;
import pt.draretor.gestaodetempo.app_helper_classes.CSVDatas;
import pt.draretor.gestaodetempo.app_helper_classes.Faixa;
import pt.draretor.gestaodetempo.app_helper_classes.HeadSetButton;
import pt.draretor.gestaodetempo.app_helper_classes.Player;
import pt.draretor.gestaodetempo.app_helper_classes.Resources;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ListView listView;
    private ListViewAdapter adapter;
    private Player player;
    private Button playButton;
    private Faixa faixa;
    public Resources resources;
    public SeekBar seekBar;
    private AdView myAdview;
    private InterstitialAd interstitialAd;
    private Toast myToast;
    public NotificationCompat.Builder myNotification;
    /**
     * The same id names the channel in createNotificationChannel and the builder in
     * initNotification, so the two must match.
     */
    private String CHANNEL_ID = "1022";
    /**
     * One fixed id, so each notify call replaces the same notification and onDestroy can cancel
     * it.
     */
    private int notificationId = 0;
    public NotificationManagerCompat notificationManager;
    private TextView during, during_counter;
    /**
     * Created during field initialisation on the activity's thread; updateInfo reposts its refresh
     * Runnable through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Key under which the visited positions are saved with Resources.saveArrayList and read back
     * with getVisitedFaixas.
     */
    public final String visited_key = "VISITED_FAIXAS";
    /**
     * Raw list of visited entry positions, each stored as a string by addToVisited.
     */
    private ArrayList visitedFaixa;
    /**
     * Index of the current playlist entry; initialize replaces it with the saved position, and
     * prevoius never moves it below 1.
     */
    private int actualposition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // The channel is registered before initNotification builds against CHANNEL_ID and before
        // anything is posted to it.
        createNotificationChannel();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        initNotification();
        showBannerAd();

        // Must be set before onResume, which calls changeNotificationInfo right after onCreate.
        notificationManager = NotificationManagerCompat.from(this);


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        during_counter = findViewById(R.id.during_counter);
        during = findViewById(R.id.during);
        listView = findViewById(R.id.listview1);
        player = new Player(this, this);
        seekBar = findViewById(R.id.seekBar);
        // Loaded before init so that saved visited positions are available from the first frame.
        visitedFaixa = Resources.getVisitedFaixas(visited_key, this);
        playButton = findViewById(R.id.button4);
        setSeekBarActions();

        // Runs only after listView, player, seekBar, playButton and both time labels are assigned,
        // because initialize uses all of them.
        init();
        ImageButton modeButton = findViewById(R.id.imageButton);
        // Shows the icon of whatever mode the player starts in; changeMode keeps this button in
        // sync later.
        modeButton.setImageDrawable(getResources().getDrawable(player.getMode().getIcon()));

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        int id = item.getItemId();

        // nav_gallery opens ObjectivoActivity and nav_slideshow opens ConteudosActivity, each
        // closing the drawer first; other items do nothing.
        if (id == R.id.nav_gallery) {


            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }

            startActivity(new Intent(this, ObjectivoActivity.class));
        } else if (id == R.id.nav_slideshow) {


            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }

            startActivity(new Intent(this, ConteudosActivity.class));
        }
        // Returning false means the tapped item is not shown as selected in the drawer.
        return false;
    }

    public void init(){

        // Every call rebuilds the Resources object and the adapter from CSVDatas.
        resources = new CSVDatas(this).getDatas();
        adapter = new ListViewAdapter(this, resources.getPlaylist());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps on entries whose resource is -1, -2 or -10 are ignored, so those rows never
                // start playback.
                if(resources.getResFrom(position).getResource() != -1
                        &&
                        resources.getResFrom(position).getResource() != -2
                        &&
                        resources.getResFrom(position).getResource() != -10){

                    // Passes false because the user has just tapped the row, so the list doesn't
                    // need to scroll to it.
                    playHelper(position, false);

                    updateInfo();
                }
            }
        });


        initialize();

        // Registers HeadSetButton with the AudioManager as the receiver for media button events.
        ComponentName receiverName = new ComponentName(this, HeadSetButton.class);
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.registerMediaButtonEventReceiver(receiverName);
    }


    void initialize(){

        // Stops any current playback before the player is prepared with the restored entry.
        if(player != null)
            player.stop();

        actualposition = Resources.getLastPosition(this);
        // Marks the restored entry with status 1 and the accent colour, but leaves its icon as it
        // is, since playback has not started.
        resources.getPlaylist().get(actualposition).setStatus(1);
        resources.getPlaylist().get(actualposition).setColor(R.color.colorAccent);
        faixa = resources.getResFrom(actualposition);
        player.initialize(faixa.getResource());
        // Seeks to the progress saved by updateInfo so the entry resumes where it stopped; the
        // seek bar and counter below use the same value.
        player.seekTo(Resources.getLastFaixaProgress(getApplicationContext()));
        adapter.notifyDataSetChanged();
        listView.setSelection(actualposition);
        // The seek bar's range is the player's duration, in the same units as getCurrentPosition,
        // which updateInfo writes into the bar.
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(Resources.getLastFaixaProgress(getApplicationContext()));
        playButton.setBackgroundResource(R.drawable.ic_play);
        during.setText(Resources.int2Time(player.getDuration()));
        during_counter.setText(Resources.int2Time(Resources.getLastFaixaProgress(getApplicationContext())));
    }

    public void next(View view){

        if(faixa != null){
            // Advances only while two or more entries follow the current one. With size 10 and
            // actualposition 7, 9 < 10 moves to 8. At 8, 10 is not below 10, so playback pauses
            // and stopState runs; index 9 is never reached this way.
            if(actualposition + 2 < resources.getPlaylist().size()){
                actualposition++;
                if( resources.getResFrom(actualposition).getResource() != -1
                        &&  resources.getResFrom(actualposition).getResource() != -2) {

                    playHelper(actualposition, true);

                }else{
                    // The skip happens only while actualposition + 1 is below the last index;
                    // otherwise nothing plays and the index goes back to the current entry.
                    if(actualposition + 1 < resources.getPlaylist().size() -1 ){
                        // When the skipped entry is followed by a -2 entry, both are skipped. For
                        // example, if entry 5 is -1 and entry 6 is -2, the call plays entry 7.
                        // playHelper then sets actualposition through play().
                        if(resources.getResFrom(actualposition + 1).getResource() == -2){
                            playHelper(actualposition + 2, true);
                        }else {
                            playHelper(actualposition + 1, true);
                        }
                    }else
                        actualposition--;

                }
                updateInfo();
            }else{
                // The end of the reachable list stops rather than wraps: the player pauses and the
                // UI shows the stopped state.
                player.pause();
                stopState();
            }
        }

    }

    /**
     * Shows the stopped look: play icon on the entry and the button, and the seek bar pushed to
     * full duration.
     */
    public void stopState(){
        faixa.setIconId(R.drawable.ic_play_arrow);
        adapter.notifyDataSetChanged();
        playButton.setBackgroundResource(R.drawable.ic_play);
        seekBar.setProgress(player.getDuration());

    }

    public void prevoius(View view) {

        if(faixa != null){
            if(actualposition > 1){

                // Integer division makes this restart the current entry once at least 5000 ms have
                // played (4999/1000 is 4, 5000/1000 is 5). Otherwise it steps back one entry.
                if(player.getCurrentPosition()/1000 > 4){
                    player.seekTo(0);
                }

                else {

                    actualposition--;

                    if( resources.getResFrom(actualposition).getResource() != -1
                            &&  resources.getResFrom(actualposition).getResource() != -2) {
                        playHelper(actualposition, true);
                    }else {
                        // Landing on a -1 or -2 entry: if the one before is -1, go two back (only
                        // when that index is above 1, else stay on the current entry), otherwise
                        // one back.
                        if(resources.getResFrom(actualposition - 1).getResource() == -1) {
                            // Example: from actualposition 4, entry 3 is -1 or -2 and entry 2 is
                            // -1. Then 4 - 2 = 2 is above 1, so entry 1... no. The index is now 3,
                            // so 3 - 2 = 1 is not above 1, and the ++ restores 4.
                            if(actualposition - 2 > 1)
                                playHelper(actualposition - 2, true);
                            else
                                actualposition++;
                        } else
                            playHelper(actualposition - 1, true);
                    }
                    updateInfo();
                }
            }

        }

    }

    public void playControl(View view){

        // pauseOrPlay returns true when playback is now running, so the pause icon is shown; false
        // shows the play icon.
        if(player.pauseOrPlay()){
            resources.getPlaylist().get(actualposition).setIconId(R.drawable.ic_pause_arrow);
            playButton.setBackgroundResource(R.drawable.ic_pause);
        }else {
            resources.getPlaylist().get(actualposition).setIconId(R.drawable.ic_play_arrow);
            playButton.setBackgroundResource(R.drawable.ic_play);
        }
        adapter.notifyDataSetChanged();
        updateInfo();

    }

    public void updateInfo(){

        // Each run refreshes the seek bar and counter and saves progress while playing, then
        // reposts itself through mHandler every 1000 ms. The saved progress is what initialize
        // restores.
        runOnUiThread(new Runnable() {

            public void run() {

                if(player != null){
                    if(player.isPlaying()) {

                        seekBar.setProgress(player.getCurrentPosition());
                        during_counter.setText(Resources.int2Time(player.getCurrentPosition()));
                        Resources.saveLastFaixaProgress(player.getCurrentPosition(), getApplicationContext());
                    }

                }else {
                    try {
                        finalize();
                    } catch (Throwable t) {
                    }

                }
                mHandler.postDelayed(this, 1000);
            }
        });
    }



    /**
     * The parameter shadows the field; the field is only updated at the end, after the player has
     * switched entries.
     */
    public void play(int actualposition){


        faixa = resources.getResFrom(actualposition);
        player.play(faixa.getResource());
        // Saves the entry's own position, which Resources.getLastPosition hands back to initialize
        // on the next launch.
        Resources.savePosition(faixa.getPosition(), this);
        playButton.setBackgroundResource(R.drawable.ic_pause);
        this.actualposition = actualposition;
        during.setText(Resources.int2Time(player.getDuration()));


    }


    private void setSeekBarActions(){

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seeks only when the user releases the thumb. onProgressChanged is empty, so the
                // setProgress calls from updateInfo never cause a seek.
                player.seekTo(seekBar.getProgress());
            }
        });

    }

    public int getActualposition(){
        return actualposition;
    }
    //HELPER METHODS


    public void playHelper(int position, boolean isFromButton){

        // Order matters: unselectActual acts on the old faixa, play() replaces faixa, then
        // selectActual marks the new one and updates the notification.
        unselectActual();
        play(position);
        selectActual();
        // One notifyDataSetChanged covers both the old and new entry's icon and colour changes.
        adapter.notifyDataSetChanged();

        // Only button navigation scrolls the list, so the newly selected row comes into view.
        if(isFromButton) listView.smoothScrollToPosition(actualposition);
    }


    public void addToVisited(View view){
        if(faixa != null){
            faixa.setVisited(true);
            // The position is stored as a string and saved at once; a repeated tap adds the same
            // position again.
            visitedFaixa.add(""+faixa.getPosition());
            Resources.saveArrayList(visitedFaixa, visited_key, this);
        }
    }

    /**
     * Restores the old entry's idle look: play icon, status 0 and the textOnBlack colour.
     */
    public void unselectActual(){

        faixa.setIconId(R.drawable.ic_play_arrow);
        faixa.setStatus(0);
        faixa.setColor(R.color.textOnBlack);
    }
    public void selectActual(){

        // Gives the new entry its playing look: pause icon, status 1 and the primary colour.
        faixa.setIconId(R.drawable.ic_pause_arrow);
        faixa.setStatus(1);
        faixa.setColor(R.color.colorPrimary);

        changeNotificationInfo();
    }



    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The first back press only closes an open drawer; the next one finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {

        // Removes the playback notification before the app's tasks are closed.
        notificationManager.cancel(notificationId);
        this.finishAffinity();
        System.exit(0);


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the notification with the current faixa, which initialize has already set
        // during onCreate.
        changeNotificationInfo();



        super.onResume();
    }

    private void changeNotificationInfo(){

        // Title and text come from the current entry, and the same id replaces the previous
        // notification.
        myNotification.setContentTitle(faixa.getName());
        myNotification.setContentText(faixa.getUnidade());
        notificationManager.notify(notificationId, myNotification.build());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }


    public void changeMode(View view){
        if(player != null){

            // Cycles the modes 0 → 1 → 2 → 0: mode 2 or higher wraps to 0, and any lower mode goes
            // up by one.
            if(player.getMode().getMode() >= 2){
                player.setMode(Resources.getMode(0));
                // The cast assumes the caller is the mode ImageButton itself.
                ImageButton modeButton = (ImageButton)view;
                modeButton.setImageDrawable(getResources().getDrawable(player.getMode().getIcon()));
                showToast(player.getMode().getModeName());
            }else {
                player.setMode(Resources.getMode(player.getMode().getMode() + 1));
                ImageButton modeButton = (ImageButton)view;
                modeButton.setImageDrawable(getResources().getDrawable(player.getMode().getIcon()));
                showToast(player.getMode().getModeName());
            }

        }
    }
    ////Toasts
    private void showToast(String msg){
        // Cancels any toast still showing, so fast mode changes show only the latest name.
        stopToast();
        myToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        myToast.show();
    }
    private void stopToast(){

        if(myToast != null){
            myToast.cancel();
            myToast = null;
        }
    }


    public void openEduSite(View view) {
        // ACTION_VIEW with a web URI lets the system pick a browser to open the page.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://studio.example"));
        startActivity(i);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // The ABC extra is compared case-insensitively, and unknown or missing values are ignored.
        // The handlers never read their View argument, so passing null is fine.
        String stringExtra = intent.getStringExtra("ABC");
        if("NEXT".equalsIgnoreCase(stringExtra)){
            next(null);

        }else if("PREV".equalsIgnoreCase(stringExtra)){
            prevoius(null);

        }else if("PLAYPAUSE".equalsIgnoreCase(stringExtra)){
            playControl(null);
        }
        super.onNewIntent(intent);
    }

    private void initNotification(){
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // SINGLE_TOP makes a notification tap reuse the running instance on top through
        // onNewIntent, instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT keeps this PendingIntent usable for every tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 123, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        myNotification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_audio_1)
                .setContentTitle(" ")
                .setContentText(" ")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

    }

    private void showBannerAd(){
        // The Mobile Ads SDK is initialised before the first banner request.
        MobileAds.initialize(this);
        myAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        myAdview.loadAd(adRequest);

        myAdview.setAdListener(new AdListener(){
            // load a new ad once the current one is closed
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                myAdview.loadAd(adRequest);
            }
        });
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "notification_channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("channel_description");

            // A silent channel, so the notification updates on each entry change make no sound.
            channel.setSound(null, null);

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
