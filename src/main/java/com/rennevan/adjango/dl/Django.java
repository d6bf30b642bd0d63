/*
 * Hosts the cocos2d-x game activity and links it to Java services. Static entry points reach the
 * running instance through actInstance to start login, payment, device-id lookup and scheduled
 * notifications. Results go back to the game as JSON objects sent through
 * SoomlaNDKGlue.sendMessageWithParameters, each naming a CCEventHandler method. onCreate sets up
 * the store controller, the analytics helper and the dorrevik SDK object, publishes the instance,
 * and lays a full-screen LinearLayout over the game for an optional web view. The SDK object
 * follows the activity's resume, pause and destroy, and is set to null on destroy, after which
 * login and pay do nothing.
 */
package com.rennevan.adjango.dl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.soomla.cocos2dx.store.SoomlaNDKGlue;
import com.soomla.cocos2dx.store.StoreControllerBridge;
import com.soomla.store.SoomlaApp;
import com.soomla.store.StoreController;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class Django extends Cocos2dxActivity{

	private WebView m_webView;
	private LinearLayout m_webLayout;
	private Dorrevik dorrevik;

	/**
	 * Passed to the SDK in InitDorrevikSDK and sent back to the game as data2 after a successful
	 * login.
	 */
	final String dj_appId = "YOUR_APP_ID";
	
	/**
	 * Extra key under which SendNotification stores the NotificationMessage and
	 * NotificationService reads it back.
	 */
	public static final String SER_KEY = "com.rennevan.adjango.dl.message";
    protected void onCreate(Bundle savedInstanceState){
    	

        super.onCreate(savedInstanceState);

        StoreController.getInstance().setMainActivity(this);

		MobClickCppHelper.init(this);
		
		// Must run before onResume, which forwards to the SDK only once dorrevik is set.
		InitDorrevikSDK();
	    
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Set before anything else can use it. Every static entry point casts it to Django, so
		// those calls need onCreate to have run.
		actInstance = this;
		// The layout is added above the content the base class created and fills the screen, so a
		// web view placed by margins can sit anywhere.
		m_webLayout = new LinearLayout(this);
		actInstance.addContentView(m_webLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Logs a Base64 SHA digest of each signing certificate of this package. A missing package
		// or digest algorithm is caught and ignored, so onCreate still completes.
		try{
	        PackageInfo info = getPackageManager().getPackageInfo("com.rennevan.adjango.dl", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures)
	        {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    }
		catch (PackageManager.NameNotFoundException e)
		{
	
	    }
		catch (NoSuchAlgorithmException e)
		{
	
	    }
        
    }

	/**
	 * Static and overwritten by each onCreate, so it holds the most recently created instance.
	 */
	public static Activity actInstance;
	 public static Object getJavaActivity() {  
	        return actInstance;  
	 };

    /**
     * The GL view is shared with StoreControllerBridge, and SoomlaApp receives the application
     * context rather than the activity.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        StoreControllerBridge.setGLView(glSurfaceView);
        SoomlaApp.setExternalContext(getApplicationContext());

        return glSurfaceView;
    }
	
	
	/**
	 * True only when the Wi-Fi network state is CONNECTED. Any other state, such as CONNECTING,
	 * gives false.
	 */
	public boolean isWifi(){
		ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		return state == NetworkInfo.State.CONNECTED;
	}
	
	static {
        // Loads the native library named game when the class is first loaded, before any instance
        // exists.
        System.loadLibrary("game");
    }
	
	/**
	 * Each call creates a new WebView and replaces m_webView. x and y become left and top margins
	 * in the full-screen layout, so (100, 50, 400, 300) puts a 400 by 300 view 100 pixels right
	 * and 50 down. addView on a LinearLayout supplies LinearLayout.LayoutParams, which the cast
	 * relies on.
	 */
	public void displayWebView(final int x,final int y,final int width,final int height){
		
		
		runOnUiThread(new Runnable(){@Override
		public void run(){
			m_webView = new WebView(actInstance);
			m_webLayout.addView(m_webView);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
			linearParams.leftMargin = x;
			linearParams.topMargin = y;
			linearParams.width = width;
			linearParams.height = height;
			m_webView.setLayoutParams(linearParams);
			// A transparent background lets the game show through. Caching is off, so each load
			// fetches the page again.
			m_webView.setBackgroundColor(0);
			m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			m_webView.getSettings().setAppCacheEnabled(false);
			WebSettings webSettings = m_webView.getSettings(); 
			webSettings.setDomStorageEnabled(true);
			webSettings.setJavaScriptEnabled(true);   
			// Links tapped inside the page load in the same WebView.
			m_webView.setWebViewClient(new WebViewClient() {  
		           @Override  
		              public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		                  view.loadUrl(url);   
		                  return super.shouldOverrideUrlLoading(view, url);  
		                 }  
		            }); 
		}
		
		});
	
	}
	/**
	 * Targets the view from the latest displayWebView call, so it has to follow that call.
	 */
	public void updateURL(final String newURL){
		
		
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				m_webView.loadUrl(newURL);
			}
		});
		
	}
	
	/**
	 * Detaches and destroys the current view; another displayWebView is needed before updateURL
	 * can load anything.
	 */
	public void removeWebView(){
		
		
		runOnUiThread(new Runnable(){@Override
		public void run(){
			m_webLayout.removeView(m_webView);
			m_webView.destroy();
		}
		});
		
	}
	/**
	 * Builds a UUID from three identifiers. The Android id's hash is the high 64 bits, and the low
	 * 64 bits combine the telephony device id's hash, shifted up 32 bits, with the SIM serial's
	 * hash. Prefixing with an empty string turns a null into the text null, so every hashCode call
	 * has a string.
	 */
	public String GetDeviceIdStr() {  
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(  
                Context.TELEPHONY_SERVICE);  
  
        final String tmDevice, tmSerial, androidId;  
        tmDevice = "" + tm.getDeviceId();  
        tmSerial = "" + tm.getSimSerialNumber();  
        androidId = ""  
                + android.provider.Settings.Secure.getString(getContentResolver(),  
                        android.provider.Settings.Secure.ANDROID_ID);  
  
        UUID deviceUuid = new UUID(androidId.hashCode(),  
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());  
        return deviceUuid.toString();  
	}  
	public static String GetDeviceId() {  
		return ((Django) getJavaActivity()).GetDeviceIdStr();
	}  
	/**
	 * Hands the message to NotificationService through startService, whose onStart applies it to
	 * the shared queue.
	 */
	public void SendNotification(NotificationMessage nf) {  
		Intent intent=new Intent();
		intent.setClass(this, NotificationService.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable(SER_KEY, nf);
        intent.putExtras(bundle);
        startService(intent);
	}  
	/**
	 * timer is seconds from now, turned into an absolute millisecond mark; timer 60 at now
	 * 1,000,000 gives 1,060,000. Multiplying by 1000L keeps the product a long, so large timers do
	 * not overflow int.
	 */
	public static void PushNotification(int nId, String str, int timer, int operate) {
		long now=System.currentTimeMillis();
		now+=timer*1000L;
		NotificationMessage nf = new NotificationMessage();
		nf.setMessage(str);
		nf.setMark(now);
		nf.setId(nId);
		nf.setOperate(operate);
		((Django) getJavaActivity()).SendNotification(nf);
	};
	
	/**
	 * Creates the SDK object that login and payment use; both return without action while dorrevik
	 * is null.
	 */
	private void InitDorrevikSDK() {
		dorrevik = Dorrevik.getInstance(this, "YOUR_MERCHANT_ID", dj_appId, "1", "YOUR_APP_KEY");
		dorrevik.showDorrevikIconAfterLogined(true);
		
		// 浮游按钮显示的位置
		dorrevik.setInitLocation(7);
		// 不重启的登陆方式
		dorrevik.setRestartOnSwitchAccount(false);
	
	}
	
    protected void onResume() {
        super.onResume();
        if (dorrevik != null) {
            dorrevik.resume(this);
        }
    }
    
    protected void onPause() {
        super.onPause();
        if (dorrevik != null) {
            dorrevik.pause();
        }
    }
    
    /**
     * Nulling the field after destroy makes later lifecycle, login and pay calls skip the SDK.
     */
    public void onDestroy() {
        super.onDestroy();
        if (dorrevik != null) {
            // destroy
            dorrevik.destroy();
            // reset instance
            dorrevik = null;
        }
    }

    /**
     * Sends only the method name, with no other fields, to tell the game that login failed.
     */
    public void DorrevikLoginFailed() {
    	try{
    		JSONObject obj = new JSONObject();
    		obj.put("method", "CCEventHandler::onLoginSDKFailed");
    		SoomlaNDKGlue.sendMessageWithParameters(obj);
    	} catch (JSONException e) {
    		throw new IllegalStateException(e);
    	}
    }
    
    /**
     * Opens the SDK login dialog; each callback outcome is reported to the game as a JSON message.
     */
    public void DorrevikLogin() {
    	if (dorrevik != null)
        {	    		
    		dorrevik.openLoginDialog(this, new CallbackListener() {

    			@Override
    			public void onLoginSuccess(Bundle bundle) {

    				String uid = bundle.getString("dj_mid");
    				String user_name = bundle.getString("dj_nickname");
    				String token = bundle.getString("dj_token");

    				// A null or empty nickname is replaced by the def_account string before it is
    				// sent as data1.
    				if ((user_name != null) && user_name.equals(""))
    					user_name = getString(R.string.def_account);

    				if (user_name == null)
    					user_name = getString(R.string.def_account);
    				try{
	    	    		JSONObject obj = new JSONObject();
	    	    		// The SDK's uid, token, nickname and the app id go to the game as uid,
	    	    		// session, data1 and data2.
	    	    		obj.put("method", "CCEventHandler::onGetLoginInfo");
	    	    		obj.put("uid", uid);
	    	    		obj.put("session", token);
	    	    		obj.put("data1", user_name);
	    	    		obj.put("data2", dj_appId);
	    	    		SoomlaNDKGlue.sendMessageWithParameters(obj);
    	    		} catch (JSONException e) {
    	    			throw new IllegalStateException(e);
    	    		}

    				Log.e("LoginDL", "[LoginDL java] Login Success");
    			}

    			// Both error callbacks log their details and then send the same login-failed
    			// message.
    			public void onLoginError(DorrevikError error) {
    				int errorCode = error.getMErrorCode();
    				String msg = error.getMErrorMessage();
    				Log.e("LoginDL", "[LoginDL java] Login Error: (" + errorCode + ") " + msg);

    				DorrevikLoginFailed();
    			}

    			public void onError(Error msg) {
    				String str = msg.getMessage();
    				Log.e("LoginDL", "[LoginDL java] Login Error: " + str);

    				DorrevikLoginFailed();
    			}
    			
    			// 通知游戏层账号已切换
    			public void onSwitchAccountAndRestart() {
    				// Tells the game the account changed by sending empty uid and session, then
    				// passes control to the base callback.
    				Log.e("LoginDL", "[LoginDL java] Login Change Account");

    				try{
	    	    		JSONObject obj = new JSONObject();
	    	    		obj.put("method", "CCEventHandler::onSDKChangeAccount");
	    	    		obj.put("uid", "");
	    	    		obj.put("session", "");
	    	    		SoomlaNDKGlue.sendMessageWithParameters(obj);
	    	    	} catch (JSONException e) {
	    	    		throw new IllegalStateException(e);
	    	    	}
    				
    				super.onSwitchAccountAndRestart();
    			}
    		});

        } 	    	    		
    }

    public static void LoginDLPlatform() {
    	((Django) getJavaActivity()).DorrevikLogin();
    }
    
    /**
     * Sent after every payment outcome (success, payment error or SDK error), so the game learns
     * the flow ended in each case.
     */
    private void OnPayEnd(){
    	try{
    		JSONObject obj = new JSONObject();
    		obj.put("method", "CCEventHandler::onPlatformPayEnd");
    		SoomlaNDKGlue.sendMessageWithParameters(obj);
    	} catch (JSONException e) {
    		throw new IllegalStateException(e);
    	}
    }
    
    /**
     * cash, item and info are logged, then passed unchanged to the SDK payment dialog.
     */
    public void DorrevikPay(int cash, String item, String info) {
    	if (dorrevik != null)
        {	    		
    		Log.e("LoginDL", "[LoginDL java] pay item:" + item + "  info:" + info + "  cash:" + cash);
    		dorrevik.openPaymentDialog(getContext(), cash, item, info, new CallbackListener() {
    			
    			public void onPaymentSuccess(String extInfo_back) {
    				Toast.makeText(getApplicationContext(), getString(R.string.pay_success), Toast.LENGTH_LONG).show();
    				OnPayEnd();
    			}
    			
    			public void onPaymentError(DorrevikError error, String extInfo_back) {
    				int errorCode = error.getMErrorCode();
    				String msg = error.getMErrorMessage();
    				
    				// The failure toast adds the error code and message to the pay_fail text, e.g.
    				// pay_fail text followed by (code) message.
    				Toast.makeText(getApplicationContext(), getString(R.string.pay_fail)
    						+ " (" + errorCode + ") " + msg, Toast.LENGTH_LONG).show();
    				
    				
    				OnPayEnd();
    				}
    			
    			public void onError(Error msg) {

    				String str = msg.getMessage();
    				Log.e("LoginDL", "[LoginDL java] pay error in SDK " + str);

    				OnPayEnd();
    				}
    			
    				});

    		}
    }
    
    public static void PayDLPlatform(int cash, String item, String info) {
    	((Django) getJavaActivity()).DorrevikPay(cash, item, info);
    }
 
}
