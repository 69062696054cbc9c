package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.syvitro.beatx.hanetads.SyrevioAdsJsonParsingUtils;
import com.syvitro.beatx.hanetads.SyrevioAdsNetUtils;
import com.syvitro.beatx.hanetads.SyrevioAdsXmlParsingUtils;
import com.syvitro.beatx.hanetads.object.ConfirmAdObject;
import com.syvitro.beatx.hanetads.object.SyrevioAdObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.AdsHost;
import standin.StandInHosts;
import standin.VendorCloud;

/** Ads between songs, the idle-screen rotation, the gift banner and the vendor ad requests. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Held by composition, so setUp and tearDown call through to it; its hosts, context and data
     * are shared by every test here.
     */
    final KaraokeTest box = new KaraokeTest();

    @Before
    public void setUp() throws Exception {
        box.setUp();
        AdsHost.clear();
        VendorCloud.clear();
        AdsHost.install(box.hosts);
        // Every data source reports a duration of 180000 ms, which is why endOfSong advances 181
        // s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // what the settings server stored earlier (settings2 "ads" / "gift")
        SettingManager.setAllowAds(box.ctx, true);
        // With a count of 2 a video ad comes after every second finished song; tests that must not
        // meet one raise it to 9.
        SettingManager.setCountNextSong(box.ctx, 2);
    }

    @After
    public void tearDown() throws Exception {
        box.tearDown();
    }

    KaraokeActivity play(String... ids) throws Exception {
        KaraokeActivity k = box.start();
        // Both surfaces are made visible before songs are queued, so playback can start in either
        // view.
        KaraokeTest.showSurface(k.mVideoView);
        KaraokeTest.showSurface(k.mAdsView);
        for (String id : ids) {
            KaraokeTest.add(k, box.song(k, id), false);
        }
        KaraokeTest.waitFor(() -> k.mVideoView.isPlaying());
        return k;
    }

    static void playsSong(KaraokeActivity k, String id) throws Exception {
        // The URI suffix tells which queued song is playing, e.g. 1003 must end in 1003.mp4.
        KaraokeTest.waitFor(() -> k.mVideoView.isPlaying() && String.valueOf(k.mVideoView.getCurrentUri()).endsWith(id + ".mp4"));
    }

    static void endOfSong() {
        // 181 s passes the reported 180-second length, so one song or ad ends per call.
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
    }

    @Test
    public void videoAdPlaysAfterTheSetNumberOfSongs() throws Exception {
        VendorCloud.addVideoAd(AdsHost.MEDIA);
        // Stored as text; "40" is expected to become a left volume of 0.4.
        SettingManager.setVolumeAds(box.ctx, "40");
        KaraokeActivity k = play("1001", "1002", "1003", "1004");
        // the background loop's video-ads list (getvidads2) and its download
        k.getVideoKTVAds();
        // The download lands in the update path with a 0_ prefix, and the test waits for it before
        // any song ends so the ad is ready in time.
        File ad = new File(box.data.getDownloadUpdatePath(k), "0_video_ktv_ads.mp4");
        KaraokeTest.waitFor(ad::isFile);
        endOfSong();
        // one song played: no ad yet
        playsSong(k, "1002");
        assertFalse(k.isPlayingAds);
        // Second finished song with a count of 2: the ad plays in mAdsView from the downloaded
        // file at 0.4 volume, with tvAds shown.
        endOfSong();
        KaraokeTest.waitFor(() -> k.isPlayingAds && k.mAdsView.isPlaying());
        assertEquals(ad.getPath(), k.mAdsView.getCurrentUri());
        assertEquals(0.4f, shadowOf(k.mAdsView.mVideoMediaPlayer).getLeftVolume(), 0.001f);
        assertEquals(View.VISIBLE, k.tvAds.getVisibility());
        // The ad ends after 181 s; 1003 plays and the ad view is hidden.
        endOfSong();
        playsSong(k, "1003");
        assertFalse(k.isPlayingAds);
        assertEquals(View.GONE, k.mAdsView.getVisibility());
        // the count starts again after the ad: the next song ends without one
        endOfSong();
        playsSong(k, "1004");
        assertFalse(k.isPlayingAds);
    }

    @Test
    public void idleScreenShowsTheRotationAndAdvancesWhenThePageReports() throws Exception {
        AdsHost.addIdlePage("promo", 15);
        KaraokeActivity k = box.start();
        // the prelink of the background loop names the idle-ads server and the rotations
        k.getPreLink();
        // Rotations arrive asynchronously from the prelink, so the test waits for them, then
        // replaces them so that the first entry, brand, has no page.
        KaraokeTest.waitFor(() -> !SettingManager.getRotations().isEmpty());
        assertEquals("https://" + AdsHost.IDLE + "/", SettingManager.getSyrevioIdleAPI());
        SettingManager.saveRotations(Arrays.asList("brand", "promo"));
        // with the idle-ads switch off nothing is asked for or shown
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // The real sleep lets background requests finish before the request log is checked.
        Thread.sleep(300);
        assertFalse(box.hosts.requests().toString().contains(AdsHost.IDLE + "/ads/get_idle_ads"));
        assertEquals(0, k.mRotationPosition);
        SettingManager.setEnableAdsIdle(box.ctx, true);
        // the idle check started with the screen finds them at its next look; "brand" has no page:
        // nothing is shown and the rotation moves on
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // The first look reaches brand, shows nothing and moves the position to 1.
        KaraokeTest.waitFor(() -> k.mRotationPosition == 1);
        assertEquals(View.GONE, k.myWebView.getVisibility());
        // The next 61 s reaches promo, which is loaded as data with a base URL rather than by URL.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        ShadowWebView web = shadowOf(k.myWebView);
        KaraokeTest.waitFor(() -> k.myWebView.getVisibility() == View.VISIBLE);
        assertEquals("http://203.0.113.10:5542/", web.getLastLoadDataWithBaseURL().baseUrl);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<title>promo</title>"));
        assertTrue(box.hosts.requests().toString(), box.hosts.requests().toString().contains(AdsHost.IDLE + "/ads/get_idle_ads"));
        // the page's script reports its length through the bridge
        String seconds = html.replaceAll("(?s).*onDataReceived\\(\"(\\d+)\"\\).*", "$1");
        ((AdsJsBridge) web.getJavascriptInterface("SyrevioBridge")).onDataReceived(seconds);
        // Still visible at 14 s and gone by 16 s, which brackets the length the page reported; the
        // position then wraps from 1 back to 0 over the two entries.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, k.myWebView.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, k.myWebView.getVisibility());
        assertEquals(0, k.mRotationPosition);
    }

    @Test
    public void urekaBannersShowDuringASongWhileTheirSwitchesAreOn() throws Exception {
        // the song banner, then the KTV banner, each for the seconds the ad server gives
        String song = "https://ads.example/song-banner", ktv = "https://ads.example/ktv-banner";
        AdsHost.setBanner("/api/getBannerBeatX", song, 20);
        AdsHost.setBanner("/api/getKTVAds", ktv, 10);
        SettingManager.setEnableAdsBanner(box.ctx, true);
        SettingManager.setEnableAdsBannerKtv(box.ctx, true);
        // A count of 9 keeps video ads out of the way, so only banners change the web view.
        SettingManager.setCountNextSong(box.ctx, 9);
        KaraokeActivity k = play("1001", "1003");
        ShadowWebView web = shadowOf(k.myWebView);
        // The song banner loads first, the KTV banner replaces it after the song banner's 20 s,
        // and the view hides after the KTV banner's 10 s.
        KaraokeTest.waitFor(() -> song.equals(web.getLastLoadedUrl()));
        assertEquals(View.VISIBLE, k.myWebView.getVisibility());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        KaraokeTest.waitFor(() -> ktv.equals(web.getLastLoadedUrl()));
        assertEquals(View.VISIBLE, k.myWebView.getVisibility());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, k.myWebView.getVisibility());
        // switched off: the next song asks for none
        SettingManager.setEnableAdsBanner(box.ctx, false);
        SettingManager.setEnableAdsBannerKtv(box.ctx, false);
        endOfSong();
        playsSong(k, "1003");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, k.myWebView.getVisibility());
        // Only one banner request across both songs, the one made for the first song.
        assertEquals(1, box.hosts.requests().stream().filter(r -> r.path.startsWith("/api/getBannerBeatX")).count());
    }

    @Test
    public void giftBannerIsShownWhenTheGiftCallAnswersOne() throws Exception {
        SettingManager.setEnableGift(box.ctx, true);
        SettingManager.setEnableAdsBanner(box.ctx, true);
        SettingManager.setCountNextSong(box.ctx, 9);
        String gift = "https://" + AdsHost.ADS + "/gift/1001.html";
        AdsHost.addGift("1001", gift);
        KaraokeActivity k = play("1001", "1003", "1004");
        // The gift answer for 1001 arrives while that song plays and stores its URL in banner.
        KaraokeTest.waitFor(() -> k.isShowGift);
        assertEquals(gift, k.banner);
        endOfSong();
        // The gift page is shown when the song ends, before the next song starts.
        KaraokeTest.waitFor(() -> k.mGiftWebView.getVisibility() == View.VISIBLE);
        assertEquals(gift, shadowOf(k.mGiftWebView).getLastLoadedUrl());
        // GIFT_TIME plus a 500 ms margin ends the gift display; 1003 then plays with the gift view
        // hidden.
        ShadowLooper.idleMainLooper(KaraokeActivity.GIFT_TIME + 500, TimeUnit.MILLISECONDS);
        playsSong(k, "1003");
        assertEquals(View.GONE, k.mGiftWebView.getVisibility());
        // a song without a gift: the server answers none, and the song ends into the next
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No gift for 1003, so isShowGift stays false and its end leads straight into 1004.
        assertFalse(k.isShowGift);
        endOfSong();
        playsSong(k, "1004");
    }

    @Test
    public void vendorAdRequestResolvesTheVastVideoAndConfirms() throws Exception {
        String serial = Box.SERIAL;
        String token = SyrevioAdsNetUtils.getTokenObject(serial).getToken();
        SongObject song = KaraokeTest.song("1001", "Hello", "S1", "2");
        SyrevioAdObject ad = SyrevioAdsNetUtils.getSyrevioAds(box.ctx, token, song, serial, "preroll?", "1", 95);
        assertTrue(ad.isResultOk());
        // the wrapper's inline VAST: the tallest video/mp4 (the taller webm is not for this player)
        assertTrue(ad.getAdUrl(), ad.getAdUrl().matches("https://api-ads\\.vendor\\.example/media/\\d+_720\\.mp4"));
        // No request containing timesong is made while this ad is fetched.
        assertTrue(box.hosts.requests().toString(), !box.hosts.requests().toString().contains("timesong"));
        assertEquals("1001", ad.getSongId());
        ConfirmAdObject used = new ConfirmAdObject("1001", String.valueOf(ad.getDeliveryId()), String.valueOf(ad.getAdId()), 95);
        assertTrue(SyrevioAdsNetUtils.confirmAds(token, used).isResultOk());
        assertEquals(Arrays.asList(ad.getDeliveryId() + "|" + ad.getAdId() + "|1001"), AdsHost.confirmed());
        // a token the server did not issue gets no ad
        assertFalse(SyrevioAdsNetUtils.getSyrevioAds(box.ctx, "x", song, serial, "score?", "1", 95).isResultOk());
    }

    @Test
    public void adRepliesFollowTheirParsingRules() {
        // a link that already names an .mp4 file is used as it is
        assertEquals("https://cdn.example/a.mp4?x=1",
                SyrevioAdsXmlParsingUtils.parseStringLinkMediaObject(box.ctx, " https://cdn.example/a.mp4?x=1 ", "ads"));
        // the generic ad parser needs every field once adformat is there; the pre-roll parser only songcode
        String partial = "{\"error\":0,\"message\":\"\",\"data\":[{\"songcode\":\"1001\",\"adformat\":1}]}";
        assertNull(SyrevioAdsJsonParsingUtils.parseSyrevioAdObject(box.ctx, partial));
        assertEquals("1001", SyrevioAdsJsonParsingUtils.parseSyrevioPreRollAdObject(box.ctx,
                "{\"error\":0,\"message\":\"\",\"data\":[{\"songcode\":\"1001\"}]}").getSongId());
        // A nonzero error code yields a token object that is not OK instead of an exception.
        assertFalse(SyrevioAdsJsonParsingUtils.parseTokenObject("{\"error\":2,\"message\":\"no\",\"data\":[]}").isResultOk());
        // one incomplete confirmation drops the whole saved queue
        assertNull(SyrevioAdsJsonParsingUtils.parseListConfirmAdObjects(
                "[{\"deliveryId\":1,\"adid\":2,\"songcode\":\"1001\",\"timeclient\":5},{\"adid\":3}]"));
        // Gift replies follow the same error rule: error 1 with null data is not OK.
        assertFalse(SyrevioAdsJsonParsingUtils.parseGiftObject("{\"error\":1,\"message\":\"no gift\",\"data\":null}").isResultOk());
    }
}
