/*
 * Shows a finished edit, either a video in a player or an image loaded with Glide, together with
 * its path, and offers share, home, more-apps and a three-step rating panel. onCreate reads the
 * path and flags from the launching intent, binds views, and sets up the ads and the player.
 * onPause releases the player and onResume sets it up again. The RateCheck preference is set once
 * the user acts on a rating, and updateBottomViews uses it to choose between the feedback area and
 * the native ad area. Banner and native ads depend on hasActiveSubscription, while the
 * interstitial depends on hasPurchased.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.ads.AdStore;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.VideoPlayerManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

public class ShareActivity extends Activity {
    @BindView(R.id.tvPath)
    TextView tvPath;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    @BindView(R.id.moreAppsLayout)
    LinearLayout moreAppsLayout;
    @BindView(R.id.feedbackLayout)
    LinearLayout feedbackLayout;
    @BindView(R.id.mainBottomLayout)
    RelativeLayout mainBottomLayout;
    @BindView(R.id.image_view)
    ImageView image_view;
    @BindView(R.id.appList)
    RecyclerView appList;
    /**
     * Both arrays are indexed by rating (0 bad, 1 good, 2 excellent): onClick uses
     * ratingIcons[rating] for the button icon and ratingBackgrounds[rating] for its background, so
     * each array needs one entry per rating value.
     */
    public static int[] ratingIcons = {R.drawable.info, R.drawable.send, R.drawable.star};
    public static int[] ratingBackgrounds = {R.drawable.box1, R.drawable.box2, R.drawable.box3};
    @BindView(R.id.badImage)
    ImageView badImage;
    @BindView(R.id.goodImage)
    ImageView goodImage;
    @BindView(R.id.excellentImage)
    ImageView excellentImage;
    @BindView(R.id.badText)
    TextView badText;
    @BindView(R.id.goodText)
    TextView goodText;
    @BindView(R.id.excellentText)
    TextView excellentText;
    @BindView(R.id.information0)
    TextView information0;
    @BindView(R.id.information1)
    TextView information1;
    @BindView(R.id.information2)
    TextView information2;
    @BindView(R.id.rateimage)
    ImageView rateImage;
    @BindView(R.id.rateText)
    TextView rateText;
    @BindView(R.id.rateClick)
    LinearLayout rateclick;
    @BindView(R.id.getAfterSize)
    TextView getAfterSize;
    @BindView(R.id.lay_size)
    LinearLayout lay_size;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private AppHelper appHelper;
    /**
     * Holds the selected rating, 0 to 2. It starts at 0, so tapping rateClick before choosing a
     * face follows the rating-0 feedback e-mail path.
     */
    int rating = 0;
    /**
     * Released in onPause and in onDestroy. Only onDestroy also nulls it, and onResume creates a
     * new one when it is null.
     */
    private VideoPlayerManager videoPlayer;
    private PlayerView playerView;
    /**
     * Set from filePath in onCreate for every file, image or video; onResume passes its getPath()
     * to the player.
     */
    private Uri videoUri = null;
    /**
     * Starts true, so the first onResume begins playback. After that it holds whether the player
     * was playing when onPause released it.
     */
    private boolean wasPlaying = true;
    /**
     * Outlives player rebuilds: onResume sets volume 0 again when this is true, because it sets
     * the player up afresh each time.
     */
    private boolean muted = false;
    private Button muteButton;
    String filePath;
    AdView adView;
    private InterstitialAd interstitialAd;
    private boolean isVideo;
    private boolean hasAudio;
    /**
     * The two listeners hand the button back and forth. Each one changes the volume and icon, then
     * installs the other as the button's listener, so a single button toggles between muted and
     * unmuted.
     */
    View.OnClickListener muteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoPlayer.setVolume(0f);
            muteButton.setBackgroundResource(R.drawable.ic_mute);
            muteButton.setOnClickListener(unmuteListener);
            muted = true;
        }
    };
    View.OnClickListener unmuteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoPlayer.setVolume(1.0f);
            muteButton.setBackgroundResource(R.drawable.ic_unmute);
            muteButton.setOnClickListener(muteListener);
            muted = false;
        }
    };

    /**
     * Loads an interstitial into interstitialAd unless hasPurchased is true; showInterstitialAd
     * shows the held ad after a share.
     */
    private void loadInterstitialAd() {
        if (AppHelper.hasPurchased(this)) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.add_idntra), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load starts another one straight away, but only while a network
                        // is connected, so the retries stop once that check turns false.
                        interstitialAd = null;
                        if (AppUtils.isNetworkConnected(ShareActivity.this)) {
                            loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Stored on the activity field, not the callback parameter of the same
                        // name, so that showInterstitialAd can find it.
                        ShareActivity.this.interstitialAd = interstitialAd;
                        ShareActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // onAdClicked and onAdDismissedFullScreenContent both start a fresh
                                // load. The dismissal clears the held instance first, while a
                                // failure to show clears it and does not reload.
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                ShareActivity.this.interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                ShareActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });

                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resources are resolved, so every lookup in this
        // activity goes through ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Before RateCheck is set, the main and feedback areas show and the more-apps area is hidden.
     * Afterwards the feedback area is always hidden. The more-apps area shows only when the user
     * has no subscription, a network is connected, AdStore.nativeAd is non-null and its b()
     * returns true.
     */
    private void updateBottomViews() {

        if (!prefs.getBoolean("RateCheck", false)) {
            mainBottomLayout.setVisibility(View.VISIBLE);
            moreAppsLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            // Subscribers, and users without a network connection, get no bottom area at all.
            if (AppUtils.hasActiveSubscription(this) || !AppUtils.isNetworkConnected(this)) {
                mainBottomLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.GONE);
                moreAppsLayout.setVisibility(View.GONE);
                return;
            }
            f.c.a.e.b nativeAd = AdStore.nativeAd;
            if (nativeAd != null && nativeAd.b()) {
                mainBottomLayout.setVisibility(View.VISIBLE);
                moreAppsLayout.setVisibility(View.VISIBLE);
            } else {
                mainBottomLayout.setVisibility(View.GONE);
                moreAppsLayout.setVisibility(View.GONE);
            }
            feedbackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three faces to their plain drawables and black text, then highlights only the one
     * matching rating. For rating 1, only goodImage gets good1 and goodText gets the box2 colour.
     * A value outside 0 to 2 leaves all three plain.
     */
    private void updateRatingViews() {
        badImage.setImageResource(R.drawable.badsmile);
        goodImage.setImageResource(R.drawable.good);
        excellentImage.setImageResource(R.drawable.excellent);
        badText.setTextColor(ContextCompat.getColor(this, R.color.black));
        goodText.setTextColor(ContextCompat.getColor(this, R.color.black));
        excellentText.setTextColor(ContextCompat.getColor(this, R.color.black));

        if (rating == 0) {
            badImage.setImageResource(R.drawable.badsmile1);
            badText.setTextColor(ContextCompat.getColor(this, R.color.box1));
        } else if (rating == 1) {
            goodImage.setImageResource(R.drawable.good1);
            goodText.setTextColor(ContextCompat.getColor(this, R.color.box2));
        } else if (rating == 2) {
            excellentImage.setImageResource(R.drawable.excellent1);
            excellentText.setTextColor(ContextCompat.getColor(this, R.color.box3));
        }
    }

    /**
     * Called from onCreate and from onActivityResult for request 2299; it only re-runs
     * updateBottomViews.
     */
    private void refreshLayouts() {
        updateBottomViews();
    }

    /**
     * The detail texts and the rate button swap places with information0 as a group; onCreate
     * hides them until a face is tapped.
     */
    private void setRateDetailsVisible(boolean visible) {
        if (visible) {
            information1.setVisibility(View.VISIBLE);
            information2.setVisibility(View.VISIBLE);
            rateclick.setVisibility(View.VISIBLE);
            information0.setVisibility(View.GONE);
        } else {
            information1.setVisibility(View.GONE);
            information2.setVisibility(View.GONE);
            rateclick.setVisibility(View.GONE);
            information0.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ShareActivity_ViewBinding binds this to four views. A face tap stores rating 0, 1 or 2,
     * highlights that face, fills the detail texts and the button for it, then returns. Only a tap
     * on rateClick acts on the stored rating.
     */
    @OnClick({R.id.rateClick, R.id.bad, R.id.good, R.id.excellent})
    void onClick(View view) {
        int id = view.getId();
        if (id != R.id.rateClick) {
            if (id == R.id.bad) {
                rating = 0;
                updateRatingViews();
                setRateDetailsVisible(true);
                information1.setText(getResources().getString(R.string.rateText0));
                information2.setText(getResources().getString(R.string.detailRateText0));
                rateImage.setImageResource(ratingIcons[rating]);
                rateText.setText(getResources().getString(R.string.rateTextButton0));
                rateclick.setBackgroundResource(ratingBackgrounds[rating]);
                return;
            } else if (id == R.id.good) {
                rating = 1;
                updateRatingViews();
                setRateDetailsVisible(true);
                information1.setText(getResources().getString(R.string.rateText1));
                information2.setText(getResources().getString(R.string.detailRateText1));
                rateImage.setImageResource(ratingIcons[rating]);
                rateText.setText(getResources().getString(R.string.rateTextButton1));
                rateclick.setBackgroundResource(ratingBackgrounds[rating]);
                return;
            } else if (id == R.id.excellent) {
                rating = 2;
                updateRatingViews();
                setRateDetailsVisible(true);
                information1.setText(getResources().getString(R.string.rateText2));
                information2.setText(getResources().getString(R.string.detailRateText2));
                rateImage.setImageResource(ratingIcons[rating]);
                rateText.setText(getResources().getString(R.string.rateTextButton2));
                rateclick.setBackgroundResource(ratingBackgrounds[rating]);
                return;
            }
            return;
        }
        // Lower ratings send feedback by e-mail, the top rating opens the store listing
        if (rating == 0) {
            prefsEditor.putBoolean("RateCheck", true);
            prefsEditor.apply();
            appHelper.sendFeedbackEmail(this, getString(R.string.app_name) + " 3.2",
                    getResources().getString(R.string.txt_give_suggation),
                    getResources().getString(R.string.emailSupport),
                    getResources().getString(R.string.txt_help),
                    2299);
        } else if (rating == 1) {
            prefsEditor.putBoolean("RateCheck", true);
            prefsEditor.apply();
            appHelper.sendFeedbackEmail(this, getString(R.string.app_name) + " 3.2",
                    getResources().getString(R.string.txt_feedback),
                    getResources().getString(R.string.emailSupport),
                    getResources().getString(R.string.txt_suggestion),
                    2299);
        } else if (rating == 2) {
            prefsEditor.putBoolean("RateCheck", true);
            prefsEditor.apply();
            appHelper.openPlayStoreListing(this, getPackageName(), 2299);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, which looks up the bound views in this
        // layout.
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        appHelper = AppHelper.getInstance();
        // prefs has to be ready before refreshLayouts below, which reads RateCheck from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The AdView is always created, but it is added to the container and loaded only for users
        // without an active subscription.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        if (!AppUtils.hasActiveSubscription(this)) {
            adContainerView.addView(adView);
            appHelper.loadAdBanner(this, adView);
        }

        f.c.a.e.b nativeAd = AdStore.nativeAd;
        if (!AppUtils.hasActiveSubscription(this) && nativeAd != null) {
            // The view from AdStore.nativeAd is shared through a static field. onDestroy removes
            // it from moreAppsLayout again, because Android will not add a view that still has a
            // parent.
            moreAppsLayout.addView(nativeAd.a());
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        playerView = findViewById(R.id.video_view);
        videoPlayer = new VideoPlayerManager(this);
        muteButton = findViewById(R.id.mute);
        muteButton.setBackgroundResource(R.drawable.ic_unmute);
        muteButton.setOnClickListener(muteListener);
        Intent intent = getIntent();
        // The filenew extra feeds the path label, the size label, Glide, the share intent and
        // videoUri.
        filePath = intent.getStringExtra("filenew");

        // For a video, the size row shows only when hasAudio is false. For an image, the player,
        // mute button and size row are hidden, and Glide loads the file into image_view with a
        // placeholder and an error drawable.
        isVideo = intent.getBooleanExtra("video", false);
        if (isVideo) {
            intent.getStringExtra("path");
            hasAudio = intent.getBooleanExtra("hasAudio", false);
            if (hasAudio) {
                lay_size.setVisibility(View.GONE);
            } else {
                lay_size.setVisibility(View.VISIBLE);
                getAfterSize.setText(AppHelper.getInstance().formatFileSizeOfPath(filePath));
            }
        } else {
            lay_size.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
            Glide.with(this)
                    .load(filePath)
                    .apply(new RequestOptions().override(-1, -1).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_error).diskCacheStrategy(DiskCacheStrategy.ALL)).into(image_view);
        }
        tvPath.setText(filePath);
        refreshLayouts();
        setRateDetailsVisible(false);
        videoUri = Uri.parse(filePath);
        loadInterstitialAd();
        findViewById(R.id.btn_home).setOnClickListener(v -> {
            Intent homeIntent = new Intent(ShareActivity.this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
            // task, and finish closes this screen as well.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        });
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            shareVideo();
        });
        findViewById(R.id.btn_more).setOnClickListener(v -> {
            // The developer page address is built from the dev_name string resource and opened
            // with ACTION_VIEW.
            String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        });

    }

    /**
     * Any exception, for example from FileProvider when the file lies outside its configured
     * paths, is printed and told to the user. In that case no chooser opens and no interstitial is
     * shown.
     */
    private void shareVideo() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File mediaFile = new File(filePath);
            shareIntent.setType("video/*");
            // Subscribers share only the file. Others also get a subject and a text with the app
            // name and a store link for this package.
            if (!AppUtils.hasActiveSubscription(this)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            }
            // The authority is the package name plus .fileProvider. It has to match the provider
            // the app declares, or getUriForFile throws into the catch below.
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", mediaFile);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each activity that can take the send intent gets read and write access to the
            // content URI before the chooser opens, because receivers cannot open this app's
            // provider URI without a grant.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            // Runs right after the chooser starts, and shows an interstitial only if one has
            // loaded.
            showInterstitialAd(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
            videoPlayer = null;
        }
        // Detaching the shared native ad view lets another screen add it again later.
        moreAppsLayout.removeAllViews();
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.runFinalization();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.runFinalization();
    }

    /**
     * Shows the held interstitial on the given activity only when hasPurchased is false and a load
     * has finished. Otherwise it does nothing, and it never starts a load.
     */
    public void showInterstitialAd(Activity context) {
        if (!AppHelper.hasPurchased(this)) {
            if (interstitialAd != null) {
                interstitialAd.show(context);
            }
        }
    }

    /**
     * && binds tighter than ||, so the result is true when the mobile info is non-null and
     * CONNECTED, or the wifi info is non-null and CONNECTED. With neither network type present it
     * is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return  manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * The container shows only if visible is true, isNetworkAvailable finds a connected network
     * and there is no active subscription. If any one of these fails, it is hidden.
     */
    public void setAdContainerVisible(boolean visible) {
        if (!visible || !isNetworkAvailable() || AppUtils.hasActiveSubscription(this)) {
            adContainerView.setVisibility(View.GONE);
        } else {
            adContainerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // The play state is recorded before release, so onResume restarts playback only if it
            // was running. The released player stays non-null, and onResume reuses it.
            wasPlaying = videoPlayer.isPlaying();
            videoPlayer.releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAdContainerVisible(true);
        if (videoUri != null) {
            if (videoPlayer == null) {
                videoPlayer = new VideoPlayerManager(this);
            }
            // On every resume the player is set up again from videoUri's path and rewound to the
            // start, then the saved mute and play state are applied.
            videoPlayer.setupPlayer(this, playerView, videoUri.getPath());
            videoPlayer.seekTo(0);
            if (muted) {
                videoPlayer.setVolume(0);
            }
            if (wasPlaying) {
                videoPlayer.startPlayback();
            }
        }
        // Reload the shared bottom ad if it is not ready yet
        f.c.a.e.b nativeAd = AdStore.nativeAd;
        if (nativeAd != null && !nativeAd.b()) {
            AdStore.nativeAd.d();
            AdStore.nativeAd.c();
        }
        // Runs after the b() check above, so the bottom panels reflect the shared ad's state as it
        // stands now.
        updateBottomViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2299 is the request code that onClick passes to sendFeedbackEmail and
        // openPlayStoreListing. Returning from either re-runs the bottom panel choice, which now
        // sees RateCheck set.
        if (requestCode == 2299) {
            refreshLayouts();
        }
    }
}
