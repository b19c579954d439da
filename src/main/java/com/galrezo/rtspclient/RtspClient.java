/*
 * Runs one RTSP session over a TcpClient as a reply-driven state machine. setUrl must come first:
 * it sets mCurrUrl, the server address and the local UDP port. play() then connects, and each 200
 * OK reply moves the session on through OPTIONS, DESCRIBE, SETUP and PLAY. Replies enter through
 * onResponse and handleRTSPResponse. processReply parses their header lines and dispatches on
 * mState, the field every send and handler reads or sets. Playback position and duration are
 * estimated from wall-clock time since the last PLAY, plus offsets taken from PLAY and PAUSE
 * replies.
 */
package com.galrezo.rtspclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galrezo.tcp.TcpClient;
import com.galrezo.tcp.TcpConnectMessage;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class RtspClient implements TcpClient.Callback {

	private Context mContext;
	private TcpClient mTcpClient;

	/**
	 * Pre-incremented by getSeqLine, so the first request carries CSeq 2.
	 */
	private int msgSeq = 1;

	/**
	 * Selects which handler a 200 OK reply goes to, and whether sendMessage holds back a request.
	 */
	private RtspState mState = RtspState.IDLE;

	/**
	 * Requested start in ms. SETUP's PLAY uses it, and getCurrentPosition reports it while a play
	 * request is pending.
	 */
	private int mPlayPosition;
	private RtspReply mLastReply;
	private String mCurrUrl;
	private String mRtspServer;
	private int mRtspServerPort;
	/**
	 * Ms parsed from a PAUSE reply's Range header; when above zero it overrides mInitialPosition
	 * in getPositionFromStart.
	 */
	private int mLastPosition = 0;
	/**
	 * Start position in ms of the last PLAY sent; a repeat PLAY at this position is skipped while
	 * PLAYING.
	 */
	private int mInitialPosition = 0;
	/**
	 * Wall-clock ms when the last PLAY was sent, the base for elapsed-time position and duration
	 * estimates.
	 */
	private long mPlayStart;
	private long mElapsed;
	/**
	 * Content length in ms from the DESCRIBE a=range value; zero means unknown.
	 */
	private int mContentDuration;
	/**
	 * Bumped on each setUrl and wrapped back to mInitialUdpPort once past mMaxUdpPort.
	 */
	private int mUdpPort = 20001;
	private String mLocalUdpAddress = "udp://192.168.88.232";
	private String mLocalAddress = "10.1.1.7";

	private int mInitialUdpPort = 20001;
	private int mMaxUdpPort = 25000;
	/**
	 * Set by setUrl and cleared by deactivate; pause() does nothing while false.
	 */
	private boolean mActive = false;
	private boolean doDebug = true;

	private String mSessionId;
	private String mTrackId;
	private String TAG = "[UniqTV-RtspClient]";

	private int mPauseOffset = 0;

	/**
	 * True from play() until the PLAY reply is OK.
	 */
	private boolean playRequestInProgress = false;

	/**
	 * That one player type gets the UDP range 26000–29000 and its own log tag; every other type
	 * keeps 20001–25000.
	 */
	public RtspClient(Context context, String playerType) {
		if (playerType.equals("ExoPlayer2")){ //postavljam neke druge portove za exoplayer
			mInitialUdpPort = 26000;
			mMaxUdpPort = 29000;
			mUdpPort = 26000;
			TAG = "UniqTV-RtspClientExo";
		}


		Log.d(TAG,"dbg u constructoru od rtspclient2");
		mContext = context;
		// The handler is bound to the main looper, and replies come back through onResponse on
		// this object.
		mTcpClient = new TcpClient(new Handler(Looper.getMainLooper()), this);
		mTcpClient.start();
		mTcpClient.prepareHandler();

		// Resolved once here, so later network changes keep the address found at construction.
		setLocalUdpAddress();
	}

	/**
	 * Maps TcpClient event codes to handlers; any other code is ignored.
	 */
	public void handleRTSPResponse(int what, String obj){
		switch (what) {
			case 100002: // spojeno
				onConnected();
				break;
			case 100006: // odspojeno
				onDisconnected();
				break;
			case 100004: // odgovor servera
				processReply(obj);
				break;
			case 1000015: // greska
				onError();
				break;
		}
	}

	/**
	 * An empty result means no usable interface was found, so the default addresses stay.
	 */
	private void setLocalUdpAddress(){
		String eth = getEthernetIP();
		if (!eth.equals("")){
			mLocalUdpAddress = "udp://"+eth;
			mLocalAddress = eth;
			Log.d(TAG,"Set udp dest: "+eth);		
		}
		
	}

	/**
	 * Sends PLAY on the existing session from the position reported by the last PAUSE reply,
	 * without reconnecting.
	 */
	public void resume(){
		Log.d(TAG,"resume");
		sendPlay(mCurrUrl,mSessionId,mLastPosition);
	}

	/**
	 * Negative positions clamp to 0. A non-IDLE session is disconnected first, and the rest of the
	 * handshake runs from the replies. Exceptions are logged, not rethrown.
	 */
	public void play(int initialPosition) {
		Log.d(TAG,"play: position"+initialPosition);
		if (initialPosition < 0)
			initialPosition = 0;
		try {
			playRequestInProgress = true;
			mPlayPosition = initialPosition;
			if (mState != RtspState.IDLE){
				sendDisconnect();
			}
			connect(mRtspServer, mRtspServerPort);
		} catch(Exception e){
			Log.d(TAG,"Error "+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The connect request is never held back by sendMessage, so it goes out before the state
	 * becomes CONNECT.
	 */
	public void connect(String ip, int port) {
		Log.d(TAG, "connect "+ip+":"+port);
		sendMessage(100001, new TcpConnectMessage(ip,port), 0);
		setState(RtspState.CONNECT);
	}

	/**
	 * Requests other than connect and disconnect are held while a handshake step or PAUSE awaits
	 * its reply. They are retried every 200 ms up to three times, then dropped silently. Callers
	 * set their waiting state after this call, so their own request goes out at once. Example:
	 * PLAY requested in DESCRIBE retries at 200, 400 and 600 ms; if still DESCRIBE then, nothing
	 * is sent.
	 */
	private void sendMessage(int messageId, Object msg, int nretry) {
		Log.d(TAG, "sendMessage "+ messageId);
		// 100001 = spajanje, 100005 = odspajanje; ostale poruke cekaju dok je odgovor na prethodni zahtjev u tijeku
		if (messageId != 100001 &&
				messageId != 100005 &&
			(mState == RtspState.CONNECT ||
					mState == RtspState.OPTIONS ||
					mState == RtspState.DESCRIBE ||
					mState == RtspState.SETUP ||
					mState == RtspState.PAUSE)) {
			Log.d(TAG, "Trying to send message in incorrect state: "+mState+" msg: "+msg);
			if (nretry < 3) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						sendMessage(messageId, msg, nretry+1);
					}
				}, 200);
			}
		} else
			mTcpClient.sendRequest(messageId, msg);
	}

	/**
	 * Opens the handshake by sending OPTIONS for mCurrUrl.
	 */
	public void onConnected() {
		Log.d(TAG, "onConnected");
		setState(RtspState.CONNECTED);
		sendOptions(mCurrUrl);
	}

	public void onDisconnected() {
		Log.d(TAG, "onDisconnected");
		setState(RtspState.FAILED);
	}

	public void onError() {
		Log.d(TAG, "onError");
		setState(RtspState.FAILED);
	}

	public void onOptionsOk() {
		Log.d(TAG, "onOptionsOk");
		setState(RtspState.OPTIONED);
		sendDescribe(mCurrUrl);
	}

	/**
	 * Without an a=control line the session fails and no SETUP is sent. The range value is split
	 * at '-', and the end is read as whole seconds: "npt=0-120" gives 120000 ms. "npt=0-" has no
	 * end, so parsing throws and the fallback of 10000000 ms applies.
	 */
	public void onDescribeOk() {
		Log.d(TAG, "onDescribeOk");
		mTrackId = mLastReply.dataLines.get("a=control");
		Log.d(TAG, "on describe track id: "+mTrackId);
		if (mTrackId == null) {
			setState(RtspState.FAILED);
			return;
		}
		setState(RtspState.DESCRIBED);
		String rangeString = mLastReply.dataLines.get("a=range");
		Log.d(TAG, "on describe range data: "+rangeString);
		if (rangeString != null) {			
			try {
				String endTime = rangeString.split("-")[1];
				mContentDuration = Integer.parseInt(endTime)*1000;
				Log.d(TAG, "on describe found duration : "+mContentDuration);
			} catch(Exception e){
				Log.d(TAG, "Could not parse range data: "+rangeString);
				if (rangeString.equals("npt=0-")){
					Log.d(TAG, "Setting temp duration to 100000 s");
					mContentDuration = 10000000;
				}
			}
		}
		//SETUP procedure
		sendSetup(mCurrUrl, mUdpPort);
	}

	/**
	 * Drops parameters after ';': "12345;timeout=60" becomes "12345". It then plays from
	 * mPlayPosition.
	 */
	public void onSetupOk() {
		Log.d(TAG, "onSetupOk");
		mSessionId = mLastReply.dataLines.get("Session");
		if (mSessionId == null) {
			setState(RtspState.FAILED);
			return;
		}
		if (mSessionId.contains(";"))
			mSessionId = mSessionId.substring(0,mSessionId.indexOf(";"));
		setState(RtspState.SETUPED);
		sendPlay(mCurrUrl, mSessionId,mPlayPosition);
	}

	public void onPlayOk() {
		Log.d(TAG, "onPlayOk");
		setState(RtspState.PLAYING);
		playRequestInProgress = false;
	}

	/**
	 * Range "npt=37-" gives mLastPosition 37000. A value that does not parse as an integer is only
	 * logged, and the previous position stays.
	 */
	public void onPausedOk() {
		Log.d(TAG, "onPausedOk");
		setState(RtspState.PAUSED);
		String range = mLastReply.dataLines.get("Range");
		if (range != null) {
			if (range.contains("npt=")) {
				try {
					mLastPosition = Integer.parseInt(range.substring(range.indexOf("=") + 1, range.indexOf("-"))) * 1000;
					Log.d(TAG, "-------------> last pos after pause " + mLastPosition);
				} catch (Exception e) {
					Log.d(TAG, "Error fetching last position from " + range + " " + e.getMessage());
				}
			}
		}		
	}

	/**
	 * The state is set to PAUSE so the reply reaches onPausedOk, and sendMessage holds other
	 * requests until then.
	 */
	public void pause() {
		Log.d(TAG, "pause");
		if (mActive) {
			sendPause(this.mCurrUrl, this.mSessionId);
			setState(RtspState.PAUSE);
			mPauseOffset = 0;
		}
	}

	/**
	 * Teardown leaves the state IDLE, so the following play() reconnects without another
	 * disconnect.
	 */
	public void stopAndPlay(int offset) {
		Log.d(TAG, "stopAndPlay "+offset);
		sendTeardown(this.mCurrUrl, this.mSessionId);
		play(offset);
	}

	/**
	 * PLAY is sent first; the duration check follows. Example: duration 120000 and offset 130000
	 * stops and returns 0. A zero duration skips the check.
	 */
	public int seekTo(int offset) {
		Log.d(TAG, "Setting pos "+offset);
		sendPlay(this.mCurrUrl, this.mSessionId,offset);
		if (mContentDuration > 0 && offset > mContentDuration){
			Log.d(TAG, "Position bigger than content duration "+ mContentDuration +", pos: "+offset);
			this.stop();
			return 0;
		}
		return offset;
	}

	public void stop() {
		Log.d(TAG, "stop");
		sendTeardown(this.mCurrUrl, this.mSessionId);
	}

	/**
	 * Parsiranje odgovora
	 */
	private void processOkReply() {
		// A 200 OK means nothing on its own; the request it answers is known only from mState. OKs
		// in other states are ignored.
		switch (mState) {
		case OPTIONS:
			onOptionsOk();
			break;
		case DESCRIBE:
			onDescribeOk();
			break;
		case SETUP:
			onSetupOk();
			break;
		case PLAY:
			onPlayOk();
			break;
		case PAUSE:
			onPausedOk();
			break;
		default:
			break;
		}
	}

	/**
	 * Headers are parsed before dispatch because every OK handler reads mLastReply. Any status
	 * other than 200 fails the session.
	 */
	private void processReply(String data) {
		mLastReply = new RtspReply();
		if (doDebug)
			Log.d(TAG, "--- RTSP reply --\n" + data);
		mLastReply.dataLines = extractData(data);				

		if (data.contains("RTSP/1.0 200 OK")){
			mLastReply.status = RtspReplyStatus.OK;
			processOkReply();
		}
		else if (data.contains("RTSP/1.0 400 Bad Request")){				
			mLastReply.status = RtspReplyStatus.FAILED;
			setState(RtspState.FAILED);
		}
		else {			
			mLastReply.status = RtspReplyStatus.FATAL;
			setState(RtspState.FAILED);
		}
	}

	/**
	 * Salje PAUSE liniju TCP komunikacije, privremeno zaustavlja stream
	 * @param url RTSP server url-ti - RTSP server
	 */
	private void sendPause(String url, String session) {
		Log.d(TAG, "sendPause");
		String line = "PAUSE "+url+" RTSP/1.0\r\n";
		line += getSeqLine();
		line += getUserAgent();
		line += "Session: "+session+"\r\n\r\n";
		line +="\r\n";
		sendMessage(100003,line, 0);
		setState(RtspState.PAUSE);
	}

	/**
	 * Salje TEARDOWN liniju TCP komunikacije, zaustavlja stream
	 * @param url RTSP server url-ti - RTSP server
	 */
	public void sendTeardown(String url, String session) {
		Log.d(TAG, "sendTeardown");
		String line = "TEARDOWN "+url+" RTSP/1.0\r\n";
		line += getSeqLine();
		line += getUserAgent();
		line += "Session: "+session+"\r\n\r\n";
		line +="\r\n";
		mTcpClient.sendRequest(100003, line);
		sendMessage(100005,line, 0);
		setState(RtspState.IDLE);
	}

	public void sendDisconnect() {
		sendMessage(100005, "", 0);
	}

	/**
	 * Trazi u odgovoru string za koji je key zapisan
	 * @param data cijeli odgovor RTSP servera
	 * @param key za koje trazimo vrjednost
	 * @return data koja treba trazenu vrijednost
	 */
	private String extractData(String data, String key) {
		String[] lines = data.split("\n");
		for (String line : lines) {
			if (line.contains(key + ":"))
				return line.split(key + ":")[1].trim();
		}
		return "";
	}

	/**
	 * Trazi u odgovoru sve linije oblika kljuc: vrijednost
	 * @param data cijeli odgovor RTSP servera
	 * @return mapa kljuceva i vrijednosti
	 */
	private Map<String, String> extractData(String data) {
		Map<String, String> result = new HashMap<String, String>();
		String[] lines = data.split("\n");
		if (lines.length > 0) {
			for (String line : lines) {
				if (line.contains(":")){
					String[] split = line.split(":");
					result.put(split[0].trim(), split[1].trim());
				}
			}
		}
		return result;
	}

	/**
	 * vraca CSeq liniju - redni sequence broj poruke
	 * @return string - CSeq liniju
	 */
	private String getSeqLine() {
		// Pre-increment, so each request gets a fresh number.
		return "CSeq: " + ++msgSeq + "\r\n";
	}

	private String getUserAgent() {
		return mUserAgent + "\r\n";
	}

	/**
	 * Postavlja trenutno stanje klijenta
	 */
	private void setState(RtspState state) {
		Log.d(TAG, "setState: "+state);
		mState = state;		
		if (mState == RtspState.FAILED) {
			try {
				Log.d(TAG, "Set state FAILED");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Salje OPTION liniju TCP komunikacije, prva naredba izmedu klijenta i
	 * servera
	 * @param url RTSP server url-ti - RTSP server
	 */
	private void sendOptions(String url) {
		Log.d(TAG, "sendOptions");
		String line = "OPTIONS "+url+" RTSP/1.0\r\n";			
		line += getSeqLine();
		line += getUserAgent();
		line += "\r\n";		
		sendMessage(100003, line, 0);
		setState(RtspState.OPTIONS);
	}

	/**
	 * Salje DESCRIBE liniju TCP komunikacije, nakon OPTION naredbe i odgovora
	 * @param url RTSP server url-ti - RTSP server
	 */
	private void sendDescribe(String url) {
		Log.d(TAG, "sendDescribe");
		String line = "DESCRIBE "+url+" RTSP/1.0\r\n";
		line += getSeqLine();
		line += getUserAgent();
		line += "Accept: application/sdp\r\n\r\n";
		sendMessage(100003,line, 0);
		setState(RtspState.DESCRIBE);
	}

	/**
	 * Salje SETUP liniju TCP komunikacije, nakon DESCRIBE naredbe i s UDP portom
	 * za primiti UDP stream
	 * @param url RTSP server url-ti - RTSP server
	 * @param port UDP port preko kojeg player ocekuje stream
	 */
	private void sendSetup(String url, int port) {
		Log.d(TAG,"sendSetup");						
			
		Log.d(TAG,"Primio url "+url);
		String line = "SETUP "+url+(mTrackId!=null?"/"+mTrackId:"/")+" RTSP/1.0\r\n";
		line += getSeqLine();
		line += getUserAgent();
		line += "Transport: RTP/AVP;unicast;destination="+mLocalAddress+";client_port="+port+"-"+port+"\r\n\r\n";
		sendMessage(100003,line, 0);
		setState(RtspState.SETUP);
	}

	/**
	 * Salje PLAY liniju TCP komunikacije,
	 * @param url RTSP server url-ti - RTSP server
	 * @param session posto dobivamo u odgovoru od SETUP naredbe, ispostavlja
	 *        se konekcija sa serverom
	 * @param initialPosition vrijeme u milisekundama od kojeg streamer krece
	 *        slati stream, pocetna pozicija streama.
	 */
	private void sendPlay(String url, String session, int initialPosition) {
		Log.d(TAG, "sendPlay "+url+" position "+initialPosition);
		if (mState == RtspState.PLAYING && initialPosition == mInitialPosition)
		{
			Log.d(TAG, "Trying to set same position, return");
			return;
		}
		String line = "PLAY "+url+" RTSP/1.0\r\n";
		line += getSeqLine();
		line += getUserAgent();
		line += "Session: "+session+"\r\n";
		line += "Range: npt="+initialPosition/1000+"-\r\n\r\n";
		mInitialPosition = initialPosition;
		mPlayStart = System.currentTimeMillis();		
		sendMessage(100003,line,0);
		setState(RtspState.PLAY);
	}

	/**
	 * A pause-reported position wins over the last PLAY start.
	 */
	public int getPositionFromStart(){
		if (mLastPosition > 0)
			return mLastPosition;
		else return mInitialPosition;
	}

	/**
	 * PLAYING normally gives elapsed time plus the start: PLAY at 30000 with 5000 ms gone gives
	 * 35000. In still-recording mode with no pause, start minus mInitialPosition is zero, so only
	 * the 5000 elapsed is returned. States other than PLAYING and PAUSED give 0.
	 */
	public int getCurrentPosition() {
		if (playRequestInProgress) {
			Log.d(TAG, "Play in progress, returning position " + mPlayPosition);
			return mPlayPosition;
		}

		if (doDebug) {
			Log.d(TAG, "Initial position " + mInitialPosition + ", play start: "
					+ mPlayStart + ", state: " + mState
					+ " last play to now: " + (System.currentTimeMillis() - mPlayStart)
					+ " showRecording: " + mShowStillRecording
					+ " showRecordingV14 " + true);
		}


		int position = 0;
		switch (mState) {
			case PLAYING:
				if (mShowStillRecording){ //za dobit ispravno pozicioniranje u slucaju pausiranog pa playaonog streama
					int timeShot = (int) (System.currentTimeMillis() - mPlayStart);
					position = getPositionFromStart() - mInitialPosition + timeShot;
					Log.d(TAG, "dbg sfrom start: "+getPositionFromStart() +" - initialPosition "+mInitialPosition + ", time elapse "+timeShot+", total pos: "+position);
				}
				else
					position = (int)(System.currentTimeMillis()-mPlayStart)+getPositionFromStart();
				break;
			case PAUSED:
				if (mShowStillRecording){
					position = getPositionFromStart() - mInitialPosition;
				}
				else
					position = getPositionFromStart();
				break;
			default:
				break;
		}
		Log.d(TAG,"Returning position "+ position);
		return position;
	}

	/**
	 * In the being-recorded mode the reported duration grows with time since the last PLAY;
	 * otherwise mContentDuration is returned, 0 if DESCRIBE gave none.
	 */
	public int getDuration() {
		if (mShowStillRecordingV14){
			int length = (int)(System.currentTimeMillis()-mPlayStart);
			int endTime = (int)(length + mContentDuration + 30000000);
			Log.d(TAG, "Duration dbg "+ mContentDuration + " time elapsed: "+ length + " calculated: " + endTime);
			if (endTime == 0)
				endTime = 10000000;
			Log.d(TAG, "Duration still recording: "+ endTime);
			return endTime;
		} else
		{
			Log.d(TAG, "Duration regular: "+mContentDuration);
			return mContentDuration;
		}
	}
	
	public String getCurrUrl(){
		return mCurrUrl;
	}

	private boolean mShowStillRecording = false;
	private boolean mShowStillRecordingV14 = false;

	public String setUrl(String url) {
		Log.d(TAG, "setURL " + url);
		try {
			if (!url.contains("rtsp://")) {
				return "NO_RTP_URL_ERROR";
			}

			if (url.contains("isCurrentShow")) {
				Log.d(TAG, "dgb Show still being recorded");
				mShowStillRecording = true;
			} else if (url.contains("isBeingRecorded")) {
				Log.d(TAG, "dgb Show still being recorded v14");
				mShowStillRecordingV14 = true;
			} else {
				Log.d(TAG, "dbg Show recorder previously");
				mShowStillRecording = false;
				mShowStillRecordingV14 = false;
			}

			boolean vstb = false;
			boolean dclr = false;
			mCurrUrl = url.replace("&isCurrentShow", "");
			if (mCurrUrl.contains("vstb:")) {
				vstb = true;
				mCurrUrl = mCurrUrl.replace("vstb://", "");
				mCurrUrl = mCurrUrl.replace("vstb:", "");
			}else if (mCurrUrl.contains("dclr:")) {
				dclr = true;
				mCurrUrl = mCurrUrl.replace("dclr://", "");
				mCurrUrl = mCurrUrl.replace("dclr:", "");
			}
			Log.d(TAG,"nakon uklanjanja vstb: "+mCurrUrl);
			// A playing or paused session is torn down before the new URL takes over.
			if (isActive() && (mState == RtspState.PLAY || mState == RtspState.PLAYING || mState == RtspState.PAUSED)){
				stop();
			}
			mActive = true;
			String newUrl = mCurrUrl.replace("rtsp://", "");
			Log.d(TAG,"baseUrl "+newUrl);


			String server = newUrl.substring(0,newUrl.indexOf("/"));
			int port = 554;
			Log.d(TAG, "nakon ordedjivanja porta : "+newUrl);
			if (server.contains(":")){
				try {
					port = Integer.parseInt(server.substring(newUrl.indexOf(":")+1, server.length()));
					server = server.substring(0,newUrl.indexOf(":"));
				} catch(Exception e){
					e.printStackTrace();
				}
			}

			mRtspServer = server;
			mRtspServerPort = port;
			// port servera je uvijek fiksan, neovisno o portu iz url-a
			mRtspServerPort = 25554;
			// Incremented before use, so the first URL gets 20002, or 26001 for the alternate
			// range.
			mUdpPort++;
			if (mUdpPort > mMaxUdpPort)
				mUdpPort = mInitialUdpPort;
			String destinationAddress = mLocalUdpAddress+":"+mUdpPort;
			Log.d(TAG, "Set udp url "+destinationAddress);
			if (vstb)
				destinationAddress = "vstb:"+destinationAddress;
			if (dclr) {
				destinationAddress = "dclr:" + destinationAddress;
			}
			return destinationAddress;
		} catch(Exception e) {
			Log.d(TAG,"Error at setUrl for "+url+": "+e.getMessage());
		}
		return url;
	}

	public boolean isActive() {
		return mActive;
	}

	/**
	 * Sends TEARDOWN and resets session data. mUdpPort is kept, so port rotation continues across
	 * sessions.
	 */
	public void deactivate() {
		stop();
		mLastPosition = 0;
		mContentDuration = 0;
		mPlayStart = 0;
		mElapsed = 0;
		mSessionId = null;
		mTrackId = "";
		mActive = false;
		mRtspServerPort = 554;
		mRtspServer = "";
	}

	private void parseRangeData(String rangeData) {
		//a=range:npt=0-00:09:16.256 
		//00:09:16.256-6:13:36.560 
	}

	private void processDescribeResponse(String data) {
	}

	/**
	 * pause() resets this to 0.
	 */
	public void setPauseOffset(int pauseOffset) {
		this.mPauseOffset = pauseOffset;
	}

	/**
	 * Verb states mean a request awaits its reply; past-tense states mean that reply arrived.
	 */
	enum RtspState {
		IDLE, CONNECT, CONNECTED, OPTIONS, OPTIONED,
		DESCRIBE, DESCRIBED, SETUP, SETUPED, PLAY, PLAYING,
		PAUSE, PAUSED, FAILED
	}

	class RtspReply {
		public Map<String, String> dataLines;
		public RtspReplyStatus status;
	}

	enum RtspReplyStatus {
		OK, FAILED, FATAL
	}

	/**
	 * TcpClient.Callback entry point; every event is routed through handleRTSPResponse.
	 */
	@Override
	public void onResponse(int what, String obj) {
		handleRTSPResponse(what,obj);
	}

	private String mUserAgent = "User-Agent: UniqRtsp/3.0.0";
	/**
	 * Skips loopback addresses and any containing ':' (IPv6). The first eth0 address returns at
	 * once; otherwise the last wlan0 address seen is used, or "" if none.
	 */
	public String getEthernetIP() {
		Log.d(TAG,"getDeviceInterfaces");
		String wifiIf = null;
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = intf.getName();
				intf.getHardwareAddress();
				Log.d(TAG,"going through inteface "+name);
				for (Enumeration<InetAddress> enumIp = intf
						.getInetAddresses(); enumIp.hasMoreElements();) {
					InetAddress inetAddress = enumIp.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String addr = inetAddress.getHostAddress();
						if (addr.contains(":")) {
							Log.d(TAG,"Skipping addr "+addr);
							continue;
						}
						if (name.equals("wlan0")){
							Log.d(TAG,"Found wifi IP: "+addr);
							wifiIf = addr;
						}
						if (name.equals("eth0")){
							Log.d(TAG,"Found ethernet IP: "+addr);
							return addr;
						}
					}
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (wifiIf != null && !wifiIf.equals("")){
			return wifiIf;
		}
		return "";
	}
}
