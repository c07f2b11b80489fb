// Stand-in for Agora RTC 3.x (io.agora.rtc): only the members this app calls.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Agora's engine is native device code that no JVM can load, so this engine is plain Java: it
 * keeps the settings it is given and answers through the event handlers, on the main thread.
 * Joining succeeds at once (the engine assigns a uid when given 0) and leaving reports the time
 * spent; no audio or video is captured, sent or received. Agora's cloud, which tells the members
 * of a channel about each other, is played by this run's MQTT broker (backend.mqttBrokerAddress):
 * each member publishes "join:uid" and "leave:uid" on the topic agora/channel, and the engine
 * reports another member's join and leave as onUserJoined and onUserOffline (the server stand-in
 * is the other side of a call). Without a broker the channel stays empty. The last-mile probe cannot reach Agora's
 * servers and says so: quality unknown after 2 s, result "unavailable" after 30 s, as the SDK
 * reports when the probe could not run.
 */
public class RtcEngine {
    private static RtcEngine sInstance;

    private final List<IRtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();

    private String mChannel;
    private int mUid;
    private long mJoinTime;

    private boolean mVideoEnabled;
    private boolean mAudioEnabled = true;
    private boolean mLocalVideoEnabled = true;
    private boolean mLocalAudioEnabled = true;
    private boolean mLocalVideoMuted;
    private boolean mLocalAudioMuted;
    private boolean mAllRemoteVideoMuted;
    private boolean mSpeakerphone;
    private boolean mPreviewing;
    private boolean mBeautyEnabled;
    private BeautyOptions mBeautyOptions;
    private int mAudioProfile;
    private int mAudioScenario;
    private int mLocalRenderMode = Constants.RENDER_MODE_HIDDEN;
    private int mLocalMirrorMode;
    private VideoCanvas mLocalCanvas;
    private VideoCanvas mRemoteCanvas;
    private VideoEncoderConfiguration mEncoderConfiguration;
    private CameraCapturerConfiguration mCameraConfiguration;
    private CameraCapturerConfiguration.CAMERA_DIRECTION mCameraDirection = CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
    private LastmileProbeConfig mProbeConfig;
    private Runnable mProbeQuality;
    private Runnable mProbeResult;
    private MqttClient mPresence;

    private RtcEngine(IRtcEngineEventHandler handler) {
        if (handler != null) {
            mHandlers.add(handler);
        }
    }

    /**
     * The one engine of the process; a second create replaces the handler given at creation.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        } else {
            sInstance.mHandlers.clear();
            if (handler != null) {
                sInstance.mHandlers.add(handler);
            }
        }
        return sInstance;
    }

    /** Drops the engine, with its channel, handlers and pending callbacks. */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.stopLastmileProbeTest();
            sInstance.mMainHandler.removeCallbacksAndMessages(null);
            sInstance.mHandlers.clear();
            sInstance.leavePresence(sInstance.mChannel, sInstance.mUid);
            sInstance.mChannel = null;
            sInstance = null;
        }
    }

    /** A view for rendering video into (nothing is rendered by this engine). */
    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        mHandlers.remove(handler);
    }

    private interface Event {
        void send(IRtcEngineEventHandler handler);
    }

    private void post(Event event) {
        mMainHandler.post(() -> {
            for (IRtcEngineEventHandler handler : mHandlers) {
                event.send(handler);
            }
        });
    }

    /**
     * Joins channelName as uid (0: the engine picks one). Fails with -ERR_INVALID_ARGUMENT for an
     * empty or over-long name and -ERR_JOIN_CHANNEL_REJECTED when already in a channel.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty() || channelName.length() > 64) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (mChannel != null) {
            return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        mChannel = channelName;
        mUid = optionalUid != 0 ? optionalUid : mRandom.nextInt(Integer.MAX_VALUE - 1) + 1;
        mJoinTime = SystemClock.elapsedRealtime();
        final String channel = mChannel;
        final int uid = mUid;
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING));
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
        final int elapsed = (int) (SystemClock.elapsedRealtime() - mJoinTime);
        post(h -> h.onJoinChannelSuccess(channel, uid, elapsed));
        new Thread(() -> joinPresence(channel, uid), "agora-presence").start();
        return Constants.ERR_OK;
    }

    /** The channel's members through the broker: this one announced, the others reported. */
    private void joinPresence(final String channel, final int uid) {
        final String address = backend.MqttEndpointsKt.getMqttBrokerAddress();
        if (address == null) {
            return;
        }
        final String topic = "agora/" + channel;
        try {
            MqttClient client = new MqttClient("tcp://" + address, "agora_" + uid + "_" + SystemClock.uptimeMillis(), new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(String t, MqttMessage message) {
                    String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                    String event = text.substring(0, Math.max(text.indexOf(':'), 0));
                    final int other;
                    try {
                        other = Integer.parseInt(text.substring(text.indexOf(':') + 1));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (other == uid || !channel.equals(mChannel)) {
                        return;
                    }
                    if (event.equals("join")) {
                        post(h -> h.onUserJoined(other, (int) (SystemClock.elapsedRealtime() - mJoinTime)));
                    } else if (event.equals("leave")) {
                        post(h -> h.onUserOffline(other, Constants.USER_OFFLINE_QUIT));
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            client.connect();
            client.subscribe(topic, 1);
            client.publish(topic, ("join:" + uid).getBytes(StandardCharsets.UTF_8), 1, false);
            mPresence = client;
        } catch (Exception e) {
            mPresence = null;
        }
    }

    private void leavePresence(String channel, int uid) {
        MqttClient client = mPresence;
        mPresence = null;
        if (client == null) {
            return;
        }
        try {
            client.publish("agora/" + channel, ("leave:" + uid).getBytes(StandardCharsets.UTF_8), 1, false);
            client.disconnect();
            client.close();
        } catch (Exception ignored) {
        }
    }

    /** Leaves the channel, reporting onLeaveChannel with the seconds spent in it. */
    public int leaveChannel() {
        if (mChannel == null) {
            return Constants.ERR_OK;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinTime) / 1000);
        stats.users = 1;
        leavePresence(mChannel, mUid);
        mChannel = null;
        mUid = 0;
        mPreviewing = false;
        post(h -> h.onLeaveChannel(stats));
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        return Constants.ERR_OK;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        mVideoEnabled = false;
        return Constants.ERR_OK;
    }

    public int enableAudio() {
        mAudioEnabled = true;
        return Constants.ERR_OK;
    }

    public int enableLocalVideo(boolean enabled) {
        mLocalVideoEnabled = enabled;
        return Constants.ERR_OK;
    }

    public int enableLocalAudio(boolean enabled) {
        mLocalAudioEnabled = enabled;
        return Constants.ERR_OK;
    }

    public int muteLocalVideoStream(boolean muted) {
        mLocalVideoMuted = muted;
        return Constants.ERR_OK;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return Constants.ERR_OK;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        mAllRemoteVideoMuted = muted;
        return Constants.ERR_OK;
    }

    public int setupLocalVideo(VideoCanvas local) {
        mLocalCanvas = local;
        if (local != null) {
            mLocalRenderMode = local.renderMode;
            mLocalMirrorMode = local.mirrorMode;
        }
        return Constants.ERR_OK;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        mRemoteCanvas = remote;
        return Constants.ERR_OK;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        mLocalRenderMode = renderMode;
        mLocalMirrorMode = mirrorMode;
        return Constants.ERR_OK;
    }

    /** The remote canvas of uid takes the modes; -ERR_INVALID_ARGUMENT for another uid. */
    public int setRemoteRenderMode(int userId, int renderMode, int mirrorMode) {
        if (mRemoteCanvas == null || mRemoteCanvas.uid != userId) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        mRemoteCanvas.renderMode = renderMode;
        mRemoteCanvas.mirrorMode = mirrorMode;
        return Constants.ERR_OK;
    }

    public int startPreview() {
        mPreviewing = true;
        return Constants.ERR_OK;
    }

    public int stopPreview() {
        mPreviewing = false;
        return Constants.ERR_OK;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        mBeautyEnabled = enabled;
        mBeautyOptions = options;
        return Constants.ERR_OK;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        mCameraConfiguration = config;
        if (config != null && config.cameraDirection != null) {
            mCameraDirection = config.cameraDirection;
        }
        return Constants.ERR_OK;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        mEncoderConfiguration = config;
        return Constants.ERR_OK;
    }

    /** Between front and rear camera. */
    public int switchCamera() {
        mCameraDirection = mCameraDirection == CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT
                ? CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR
                : CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
        return Constants.ERR_OK;
    }

    public int setAudioProfile(int profile, int scenario) {
        mAudioProfile = profile;
        mAudioScenario = scenario;
        return Constants.ERR_OK;
    }

    /** Speaker or earpiece; in a channel a change is reported through onAudioRouteChanged. */
    public int setEnableSpeakerphone(boolean enabled) {
        boolean changed = mSpeakerphone != enabled;
        mSpeakerphone = enabled;
        if (changed && mChannel != null) {
            final int route = enabled ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_EARPIECE;
            post(h -> h.onAudioRouteChanged(route));
        }
        return Constants.ERR_OK;
    }

    public boolean isSpeakerphoneEnabled() {
        return mSpeakerphone;
    }

    /**
     * Starts the last-mile probe (only outside a channel): onLastmileQuality after 2 s and
     * onLastmileProbeResult after 30 s, both saying that nothing could be measured.
     */
    public int startLastmileProbeTest(LastmileProbeConfig config) {
        if (config == null || mChannel != null) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        stopLastmileProbeTest();
        mProbeConfig = config;
        mProbeQuality = () -> {
            for (IRtcEngineEventHandler handler : mHandlers) {
                handler.onLastmileQuality(Constants.QUALITY_UNKNOWN);
            }
        };
        mProbeResult = () -> {
            mProbeResult = null;
            IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
            result.state = (short) Constants.LASTMILE_PROBE_RESULT_UNAVAILABLE;
            for (IRtcEngineEventHandler handler : mHandlers) {
                handler.onLastmileProbeResult(result);
            }
        };
        mMainHandler.postDelayed(mProbeQuality, 2_000);
        mMainHandler.postDelayed(mProbeResult, 30_000);
        return Constants.ERR_OK;
    }

    public int stopLastmileProbeTest() {
        if (mProbeQuality != null) {
            mMainHandler.removeCallbacks(mProbeQuality);
            mProbeQuality = null;
        }
        if (mProbeResult != null) {
            mMainHandler.removeCallbacks(mProbeResult);
            mProbeResult = null;
        }
        mProbeConfig = null;
        return Constants.ERR_OK;
    }
}
