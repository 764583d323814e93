/*
 * Wraps the app's HTTP calls to its fitness backend behind a process-wide singleton that keeps the
 * application context and the connectivity service in static fields. getInstance must run with a
 * context before any instance method, because getProtoResponse reads the static connectivity
 * manager and several calls use the stored context. Most calls build a POST with form-encoded
 * fields or multipart parts, usually an auth token plus a serialized protobuf request. They send
 * it through getProtoResponse and parse the body as a protobuf message. Failures are printed and
 * turned into null, false or a fixed error string. The featured-content, news, image-upload and
 * Facebook calls read JSON through BasicResponseHandler instead, and validateToken and
 * getSubscriptionStatus also write what they get into SettingsHelper.
 */
package com.mirotec.fitnessbuilder.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo.ImageType;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.AskRequest;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.EmailLogRequest;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Error;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Error.Code;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.GenericResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.PrintWorkoutRequest;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.PushRequest;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.PushResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.ShareWorkoutRequest;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.StoreItemResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SubscriptionResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SubscriptionStatusResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SyncResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.UnlockWorkoutResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.User;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.UserResponse;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.ValidateResponse;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APICaller {

	/** Sync parameters */
	public static final String FIELD_FACEBOOK_AUTH_TOKEN = "fb_auth_token";

	/** Static parameters for image uploading to server */
	 private static final String IMAGE_TYPE_PROFILE = "profile";
     private static final String IMAGE_TYPE_STATIC  = "static";

     /** Host server; the system property fitnessbuilder.api points the app at another one */
	public  static final String host = System.getProperty("fitnessbuilder.api", "http://api.example");

	/** Facebook URLs */
	public  static final String facebookConnectUrl = host+"/mobile_user/fb_sign_in";

	/** Login/User management URLs */
	public  static final String loginUrl = host+"/mobile_user/auth";
	/**
	 * Every endpoint here is built by string concatenation from host when the class initializes,
	 * so the fitnessbuilder.api property only takes effect if it is set before this class is first
	 * loaded.
	 */
	public  static final String syncUrl = host+"/mobile_sync/pull";
	public  static final String updateUserUrl = host+"/mobile_user/update_profile";
	public  static final String facebookUserExistsUrl = host+"/mobile_user/fb_user_exist";
	public  static final String changePasswordUrl = host+"/mobile_user/change_password";
	public  static final String emailCheckUrl = host+"/mobile_user/email_exist";
	public  static final String usernameCheckUrl = host+"/mobile_user/username_exist";
	public  static final String createUserUrl = host+"/mobile_user/sign_up";
	public  static final String changeEmailUrl = host+"/mobile_user/change_email";
	public  static final String resetPasswordUrl = host+"/mobile_user/reset_password";

	/** Content Management URLs */
	public  static final String pushUrl = host+"/mobile_sync/push";
	public  static final String printUrl = host+"/mobile_workout/print";
	public  static final String shareUrl = host+"/mobile_workout/share";
	public  static final String unlockSharedWorkoutUrl = host+"/mobile_workout/unlock_shared_workout";
	public  static final String askQuestionUrl = host+"/mobile_ask/ask_question";
	public  static final String emailLogUrl = host + "/mobile_workout/email_log";

	/** Store URLs */
	private static final String getSubscriptionStatusUrl = host+"/mobile_store/subscription_status";
	private static final String validateTokenUrl = host+"/mobile_user/validate_user";
	private static final String startTrialUrl = host+"/mobile_store/start_trial";
	private static final String storeItemsUrl = host+"/mobile_store/store_items";
	/**
	 * The three sign-up URLs end in "user_id=", so callers append a user id to get a complete
	 * address.
	 */
	public  static final String payForPlusUrl = host+"/mobile_signup/plus?user_id=";
	public  static final String payForProUrl = host+"/mobile_signup/pro?user_id=";
	public  static final String payForPtUrl = host+"/mobile_signup/pt?user_id=";

	/** Featured workout URLs */
	private static final String getWeeklyWorkoutUrl = host + "/featured_workouts/today.json";
	private static final String getDailyExerciseUrl = host + "/featured_exercises/today.json";

	/** Mobile News URL */
	private static final String mobileNewsUrl = host + "/mobile_news";

	/** Pictures */
	public	static final String uploadImageUrl = host + "/image";
	/**
	 * setStaticUrlPrefix fetches this address with a GET and stores the returned body as the
	 * prefix for static images.
	 */
	public	static final String staticImageUrlPrefix = host + "/mobile_user/static_content_url";
	/**
	 * createFacebookUser appends "app" and "access_token" query parameters to this address.
	 */
	private static final String createFacebookLoginServiceUrl=String.format(
			"%s/ipump-web/remoting/loginService", host);

	/**
	 * Ends in "userid=", so appending a user id gives that user's profile picture address.
	 */
	public	static final String profileImage = String.format(
			"%s/ipump-web/assets?type=profile&imagefile=pic.jpg&userid=", host);
	/**
	 * Ends in "imagefile=", so the caller appends the custom image's file name.
	 */
	public  static final String customImage =String.format(
			"%s/ipump-web/assets?type=custom&imagefile=", host);
	/**
	 * Ends in "?", so the caller supplies the whole query string.
	 */
	public  static final String imagePrefixPath = String.format(
			"%s/ipump-web/assets?", host);

	/**
	 * Lazily created by getInstance and then reused for the rest of the process.
	 */
	private static APICaller mAPICaller = null;
	/**
	 * Static so that every caller shares it; getProtoResponse dereferences it, so it must be set
	 * by the constructor before any request goes out.
	 */
	private static ConnectivityManager mConnectivityManager;
	/**
	 * Used for the cache directory, the database helper and resource strings; it holds whichever
	 * context first reached getInstance.
	 */
	private static Context mContext = null;

	/**
	 * Private so that instances only come from getInstance; it fills the two static fields that
	 * the request methods depend on.
	 */
	private APICaller(Context context) {
		mContext = context;
		mConnectivityManager = (ConnectivityManager) context.getSystemService(
		    Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Only the first call uses its context argument; every later call returns the cached instance
	 * and ignores the context it is given.
	 */
	public static APICaller getInstance(Context context){
		if(mAPICaller == null){
			mAPICaller = new APICaller(context);
		}
		return mAPICaller;
	}

	/**
	 * Posts the new email and the auth token as a UTF-8 form and returns the parsed UserResponse.
	 * It returns null when the device is offline, when the request throws, or when the body does
	 * not parse.
	 */
	public UserResponse updateEmail(String authToken, String email){

		HttpPost request = new HttpPost(changeEmailUrl);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("email", email));
		values.add(new BasicNameValuePair("auth_token",authToken));
		try {			
			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// getProtoResponse returns null both when no network is available and when execution
		// throws, so both cases end in a null result here.
		HttpResponse response = getProtoResponse(request);
		UserResponse userResponse = null;
		if(response != null){
			try {
				InputStream in = response.getEntity().getContent();
				userResponse = UserResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userResponse;		
	}

	public static final String databaseUploadUrl = "http://upload.example/fbdbupload/uploader_zip.php";
	/**
	 * Zips the app's SQLite database file into the cache directory and posts it as multipart parts
	 * "zip" and "userId". It uses a plain client, so there is no connectivity check and no
	 * credentials from getHttpClient. Network errors and non-success statuses propagate as
	 * exceptions, and the method returns null whatever the server replies.
	 */
	public String uploadDatabase(String userName) throws ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(databaseUploadUrl);			
		
		MultipartEntity multipartContent = new MultipartEntity();
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		// Opening the database here is only a way to get its file path; zipFile has fully written
		// the archive before the helper and database are closed below.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		File zippedFile = zipFile(new String[]{db.getPath()}, userName);
		FileBody fileBody = new FileBody(zippedFile, "zip");
		db.close();
		dbHelper.close();
		multipartContent.addPart("zip", fileBody);
		multipartContent.addPart("userId", new StringBody(userName));
		request.setEntity(multipartContent);
		
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		// BasicResponseHandler throws for any status of 300 or higher, so a server rejection
		// reaches the caller as an IOException.
		String s = client.execute(request,responseHandler);		
        return null;		
	}
	
	/**
	 * Writes each given path as one zip entry to cacheDir/<userId>.zip, replacing any earlier file
	 * of that name. Each entry is named by the text after the last '/', so "/x/databases/app.db"
	 * becomes entry "app.db". Any exception is printed and the file is still returned, possibly
	 * incomplete.
	 */
	private File zipFile(String[] uncompressed, String userId) {
		File f = new File(mContext.getCacheDir(), userId + ".zip");
		try {
			// createNewFile returns false when the file already exists, and the FileOutputStream
			// then truncates it, so a previous archive is overwritten.
			f.createNewFile();
			FileOutputStream dest = new FileOutputStream(f);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));

			BufferedInputStream origin = null;
			String filename;
			byte data[] = new byte[2048];
			int count;
			// Bytes are copied in 2048-byte chunks; read returns -1 at end of file, which ends the
			// inner loop.
			for (int i = 0; i < uncompressed.length; i++) {
				FileInputStream fi = new FileInputStream(uncompressed[i]);
				origin = new BufferedInputStream(fi, 2048);
				filename = uncompressed[i].substring(uncompressed[i]
						.lastIndexOf("/") + 1);
				ZipEntry entry = new ZipEntry(filename);
				out.putNextEntry(entry);
				while ((count = origin.read(data, 0, 2048)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}
			// Closing the zip stream writes the archive's central directory; an archive left
			// unclosed cannot be read back.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Supplies a default file name made of the current epoch milliseconds followed by ".jpg", so
	 * repeated uploads get distinct names.
	 */
	public String uploadImage(Bitmap bmp, User user,
			ImageType type) throws ClientProtocolException, IOException{
		String filename = System.currentTimeMillis() + ".jpg";
		return uploadImage(bmp,user,type,filename);
	}

	/**
	 * Uploads the bitmap as multipart data and returns the "filename" field of the JSON reply, or
	 * null. PROFILE forces the name "pic.jpg" and type "profile", LOGO forces "logo.png" and
	 * "logo", and CLIENT keeps the given name with type "client". Every other type keeps the given
	 * name with "general". Network errors and statuses of 300 or higher throw.
	 */
	public String uploadImage(Bitmap bmp, User user,
			ImageType type,  String filename) throws ClientProtocolException, IOException{

		HttpClient client = getHttpClient();
		HttpPost request = new HttpPost(uploadImageUrl);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is always encoded as lossless PNG, whatever extension the file name carries;
		// PNG ignores the quality argument of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		MultipartEntity multipartContent = new MultipartEntity();

		String imageType = "general";
		switch(type){
		case PROFILE:
			filename = "pic.jpg";
			imageType = IMAGE_TYPE_PROFILE;
			break;
		case CLIENT:
			imageType = "client";
			break;
		case LOGO:
			filename = "logo.png";
			imageType = "logo";
			break;
		default:
			break;
		}

		ByteArrayBody bab = new ByteArrayBody(b, filename);
		multipartContent.addPart("image", bab);
		multipartContent.addPart("image_type",new StringBody(imageType));
		multipartContent.addPart("user_id",new StringBody(user.getUserId()));
		// The "filename" part is skipped for a null or empty name, which can only happen for
		// CLIENT and the default types, since PROFILE and LOGO always set a name.
		if(!TextUtils.isEmpty(filename)){
			multipartContent.addPart("filename",new StringBody(filename));
		}
		request.setEntity(multipartContent);
		ResponseHandler<String> responseHandler = new BasicResponseHandler();

		String s = client.execute(request,responseHandler);
		if (!TextUtils.isEmpty(s)) {
			try {
				// optString with a null fallback makes a reply without a "filename" key return
				// null, the same as a failed parse.
				return new JSONObject(s).optString("filename", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Sends a POST with no body and parses the reply as a JSON object. It returns null on a
	 * network error, a status of 300 or higher, an empty body or invalid JSON. Unlike
	 * getProtoResponse, it does not check connectivity first.
	 */
	public JSONObject getWeeklyWorkout(){
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		HttpClient client = getHttpClient();
		HttpPost request = new HttpPost(getWeeklyWorkoutUrl);

		String s = null;
		try {
			s = client.execute(request, responseHandler);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		if (!TextUtils.isEmpty(s)) {
			try {
				return new JSONObject(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same flow as getWeeklyWorkout, except the reply must be a JSON array; an object reply fails
	 * parsing and yields null.
	 */
	public JSONArray getMobileNews(){
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		HttpClient client = getHttpClient();
		HttpPost request = new HttpPost(mobileNewsUrl);

		String s = null;
		try {
			s = client.execute(request, responseHandler);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		if (!TextUtils.isEmpty(s)) {
			try {
				return new JSONArray(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same flow as getWeeklyWorkout against the daily exercise endpoint.
	 */
	public JSONObject getDailyExercise(){
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		HttpClient client = getHttpClient();
		HttpPost request = new HttpPost(getDailyExerciseUrl);

		String s = null;
		try {
			s = client.execute(request, responseHandler);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		if (!TextUtils.isEmpty(s)) {
			try {
				return new JSONObject(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Stores the raw response body as the static image prefix. Exceptions propagate before the
	 * settings write, so a failed fetch leaves the stored prefix unchanged. The context argument,
	 * not the stored one, selects the settings.
	 */
	public void setStaticUrlPrefix(Context context) throws ClientProtocolException, IOException{
		HttpGet request = new HttpGet(staticImageUrlPrefix);
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String s = getHttpClient().execute(request,responseHandler);	
		SettingsHelper.getInstance(context).setStaticUrlPrefix(s);
	}

	/**
	 * Builds a new client on every call. When host contains "dev1", basic-auth credentials are
	 * registered for any host and port (AuthScope with null and -1); otherwise the client carries
	 * no credentials.
	 */
	public static DefaultHttpClient getHttpClient(){
		DefaultHttpClient client = new DefaultHttpClient();
		if(APICaller.host.contains("dev1")){
			client.getCredentialsProvider().setCredentials(
					new AuthScope(null, -1),
					new UsernamePasswordCredentials("USERNAME", "PASSWORD")
					);
		}
		return client;
	}

	/**
	 * Runs a GET that the caller has built and parses the body as a SyncResponse; it returns null
	 * when offline, on failure or on a bad body.
	 */
	public SyncResponse getSyncResponse(HttpGet request) {
		HttpResponse response = getProtoResponse(request);
		SyncResponse syncResponse = null;
		if(response != null){
			try {
				InputStream in = response.getEntity().getContent();
				syncResponse = SyncResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return syncResponse;		
	}

	/**
	 * Asks whether a Facebook token already maps to an account by posting it under the
	 * fb_auth_token field.
	 */
	public GenericResponse facebookUserExists(String fb_auth_token) {
		return getGenericResponse(facebookUserExistsUrl, APICaller.FIELD_FACEBOOK_AUTH_TOKEN, fb_auth_token);
	}

	/**
	 * Posts one key/value pair as a UTF-8 form and delegates parsing to genericResponse.
	 */
	private GenericResponse getGenericResponse(String url, String key,String value) {
		HttpPost request = new HttpPost(url);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair(key, value));
		try {			
			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return genericResponse(request);
	}

	/**
	 * Parses any response body as a GenericResponse, whatever its HTTP status; null means no
	 * response or an unparsable body.
	 */
	private GenericResponse genericResponse(HttpPost request) {
		HttpResponse response = getProtoResponse(request);
		GenericResponse genericResponse = null;
		if(response != null){			
			try {
				InputStream in = response.getEntity().getContent();
				genericResponse = GenericResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return genericResponse;
	}

	/**
	 * Both checks post one form field and return the server's ValidateResponse, or null when
	 * offline or unparsable.
	 */
	public ValidateResponse checkEmail(String email){
		return validateResponse(emailCheckUrl, "email", email);
	}

	public ValidateResponse checkUsername(String username){
		return validateResponse(usernameCheckUrl, "username", username);
	}

	/**
	 * Posts with no parameters and parses the store item list; null means offline, a failed
	 * request or an unparsable body.
	 */
	public StoreItemResponse getPricing(){
		HttpPost request = new HttpPost(storeItemsUrl);
		StoreItemResponse storeItemResponse = null;
		HttpResponse response = getProtoResponse(request);
		if(response != null){
			try {
				InputStream in = response.getEntity().getContent();
				storeItemResponse = StoreItemResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return storeItemResponse;
	}

	/**
	 * Same form-post-then-parse flow as getGenericResponse, but it produces a ValidateResponse.
	 */
	private ValidateResponse validateResponse(String url, String key, String value){
		HttpPost request = new HttpPost(url);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair(key, value));
		try {			
			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpResponse response = getProtoResponse(request);
		ValidateResponse validateResponse = null;
		if(response != null){				
			try {
				InputStream in = response.getEntity().getContent();
				validateResponse = ValidateResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return validateResponse;
	}

	/**
	 * Sends the access level as its decimal string, for example 2 becomes "2", together with the
	 * auth token.
	 */
	public SubscriptionResponse startTrial(String authToken, int accessLevel){
		HttpPost request = new HttpPost(startTrialUrl);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("auth_token", authToken));
		values.add(new BasicNameValuePair("access_level", String.valueOf(accessLevel)));
		try {			
			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpResponse response = getProtoResponse(request);
		SubscriptionResponse subscriptionResponse = null;
		if(response != null){				
			try {
				InputStream in = response.getEntity().getContent();
				subscriptionResponse = SubscriptionResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return subscriptionResponse;
	}

	/**
	 * The password field name comes from AccountManager.KEY_PASSWORD rather than a literal; the
	 * server must accept that name.
	 */
	public UserResponse createUser(String email, String password){
		HttpPost request = new HttpPost(createUserUrl);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("email", email));
		values.add(new BasicNameValuePair(AccountManager.KEY_PASSWORD, password));
		try {			
			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpResponse response = getProtoResponse(request);
		UserResponse userResponse = null;
		if(response != null){				
			try {
				InputStream in = response.getEntity().getContent();
				userResponse = UserResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userResponse;		
	}

	/**
	 * Authenticates with the token held in the User object rather than a separate token argument.
	 */
	public UserResponse changePassword(User user, String oldPassword, String newPassword){

		HttpPost request = new HttpPost(changePasswordUrl);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("old_password", oldPassword));
		values.add(new BasicNameValuePair("new_password", newPassword));
		values.add(new BasicNameValuePair("auth_token",user.getAuthToken()));
		try {			
			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpResponse response = getProtoResponse(request);
		UserResponse userResponse = null;
		if(response != null){				
			try {
				InputStream in = response.getEntity().getContent();
				userResponse = UserResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userResponse;
	}

	/**
	 * Sends the auth token as text and the serialized profile protobuf as a binary part named
	 * "profile". The outer catch also covers building the parts, for example a StringBody failure,
	 * and returns null.
	 */
	public UserResponse updateProfile(User user){
		try{
			HttpPost request = new HttpPost(updateUserUrl);
			MultipartEntity multipartContent = new MultipartEntity();	
			multipartContent.addPart("auth_token",new StringBody(user.getAuthToken()));
			multipartContent.addPart("profile", new ByteArrayBody(user.getProfile().toByteArray(), "profile"));	
			request.setEntity(multipartContent);
			
			HttpResponse response = getProtoResponse(request);		
			UserResponse userResponse = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					userResponse = UserResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}	
			return userResponse;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;		
	}

	/**
	 * Form-encodes params without naming a charset and posts them to the given URL. With no
	 * network or a failed execution it returns a built UserResponse whose error message is the
	 * no_internet resource string; no error code is set. A 200 reply that parses is returned, and
	 * anything else returns null.
	 */
	public UserResponse handleResult(Context context, String url, ArrayList<NameValuePair> params) {
		HttpEntity entity = null;
		String TAG = "handleResult";
		try {
			entity = new UrlEncodedFormEntity(params);
		} catch (UnsupportedEncodingException e) {
			// this should never happen.
			throw new AssertionError(e);
		}
		HttpPost post = new HttpPost(url);
		// The entity's Content-Type is also added as an explicit request header.
		post.addHeader(entity.getContentType());
		post.setEntity(entity);
		UserResponse userResponse = null;
		HttpResponse resp = getProtoResponse(post);
		if(resp == null){
			UserResponse.Builder builder = UserResponse.newBuilder();
			// The message comes from the stored context, not the context argument.
			builder.setError(Error.newBuilder().setMessage(mContext.getString(R.string.no_internet)));
			return builder.build();
		}else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			if (Log.isLoggable(TAG, Log.VERBOSE)) {
				Log.v(TAG, "Successful authentication");
			}

			try {
				InputStream in = resp.getEntity().getContent();
				userResponse = UserResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (userResponse != null) {
				return userResponse;
			}
		} else {
			if (Log.isLoggable(TAG, Log.VERBOSE)) {
				Log.v(TAG, "Error authenticating" + resp.getStatusLine());
			}

		}
		return null;
	}

	/**
	 * Returns true only when the reply is 200, parses, and either carries no error or carries
	 * NO_ERROR; then the returned user is saved in settings. A parsed reply with any other error
	 * invalidates the token for the account type "com.mirotec.fitnessbuilder". Offline, non-200
	 * and unparsable replies return false and leave the token valid.
	 */
	public boolean validateToken(Context context, String authToken) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("auth_token", authToken));
			HttpEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(params);
			} catch (UnsupportedEncodingException e) {
				// this should never happen.
				throw new AssertionError(e);
			}
			HttpPost post = new HttpPost(validateTokenUrl);
			post.addHeader(entity.getContentType());
			post.setEntity(entity);
			UserResponse userResponse = null;
			HttpResponse resp = getProtoResponse(post);
			if (resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					InputStream in = resp.getEntity().getContent();
					userResponse = UserResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (userResponse != null) {
					if(!userResponse.hasError() || userResponse.getError().getCode() == Code.NO_ERROR){
						SettingsHelper.getInstance(context).setUser(userResponse.getUser());
						return true;
					}
					AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
					accountManager.invalidateAuthToken("com.mirotec.fitnessbuilder", authToken);
				}
			} 
		return false;
	}

	/**
	 * On a 200 reply that parses, the status and the current time are stored only when the reply
	 * has no error. The parsed response is returned even when it carries an error. Offline,
	 * non-200 and unparsable replies return null.
	 */
	public SubscriptionStatusResponse getSubscriptionStatus(Context context, String authToken) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("auth_token", authToken));
		String TAG = "handleResult";
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params);
		} catch (UnsupportedEncodingException e) {
			// this should never happen.
			throw new AssertionError(e);
		}
		HttpPost post = new HttpPost(getSubscriptionStatusUrl);
		post.addHeader(entity.getContentType());
		post.setEntity(entity);
		SubscriptionStatusResponse subscriptionResponse = null;
		HttpResponse resp = getProtoResponse(post);
		if(resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			try {
				InputStream in = resp.getEntity().getContent();
				subscriptionResponse = SubscriptionStatusResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}		
			if (subscriptionResponse != null) {
				if(!subscriptionResponse.hasError()){
					SettingsHelper.getInstance(context).setSubscriptionStatus(subscriptionResponse);
					SettingsHelper.getInstance(context).setLastSubscriptionUpdate(System.currentTimeMillis());
				}
				return subscriptionResponse;
			}
		} else {
			if (Log.isLoggable(TAG, Log.VERBOSE)) {
				Log.v(TAG, "Error authenticating" + (resp == null ? null : resp.getStatusLine()));
			}
		}	
		return null;
	}

	/**
	 * Returns the server's result data only when the reply has no error and its success flag is
	 * set; every other outcome returns null.
	 */
	public String print(String authToken, PrintWorkoutRequest build) {
		
		try{
			HttpPost request = new HttpPost(printUrl);
			MultipartEntity multipartContent = new MultipartEntity();	
			multipartContent.addPart("auth_token",new StringBody(authToken));
			multipartContent.addPart("request", new ByteArrayBody(build.toByteArray(), "request"));	
			request.setEntity(multipartContent);
			
			HttpResponse response = getProtoResponse(request);		
			GenericResponse genericResponse = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					genericResponse = GenericResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}	
				if(!genericResponse.hasError() && genericResponse.getSuccess()){
					return genericResponse.getResultData();
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;		
	}

	/**
	 * Returns null on success. If the reply carries an error, it returns the server's error
	 * message. With no response, an unparsable body or any exception, it returns the fixed
	 * connectivity message, so callers treat null as success.
	 */
	public String ask(String authToken, AskRequest build) {
		
		try{
			HttpPost request = new HttpPost(askQuestionUrl);
			MultipartEntity multipartContent = new MultipartEntity();	
			multipartContent.addPart("auth_token",new StringBody(authToken));
			multipartContent.addPart("question", new ByteArrayBody(build.toByteArray(), "question"));	
			request.setEntity(multipartContent);
			
			HttpResponse response = getProtoResponse(request);		
			GenericResponse genericResponse = null;
			String errorMessage = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					genericResponse = GenericResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
					return "Error, check your internet connection";
				}	
				if(!genericResponse.hasError() ){
					return null;
				}
				if(genericResponse.hasError()){
					errorMessage = genericResponse.getError().getMessage();
				}
			}else{
				return "Error, check your internet connection";
			}	
			return errorMessage;
		}catch(Exception e){
			e.printStackTrace();
		}
		return "Error, check your internet connection";			
	}
	
	/**
	 * Like ask, but an error only counts when its code is not NO_ERROR. A reply holding an error
	 * with code NO_ERROR is reported as success, which means null.
	 */
	public String emailLog(String authToken, EmailLogRequest build) {
		
		try{
			HttpPost request = new HttpPost(emailLogUrl);
			MultipartEntity multipartContent = new MultipartEntity();	
			multipartContent.addPart("auth_token",new StringBody(authToken));
			multipartContent.addPart("request", new ByteArrayBody(build.toByteArray(), "request"));	
			request.setEntity(multipartContent);
			
			HttpResponse response = getProtoResponse(request);		
			GenericResponse genericResponse = null;
			String errorMessage = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					genericResponse = GenericResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
					return "Error, check your internet connection";
				}	
				if(genericResponse.hasError() && genericResponse.getError().getCode() != Error.Code.NO_ERROR){
					errorMessage = genericResponse.getError().getMessage();
					return errorMessage;
				}
			}else{
				return "Error, check your internet connection";	
			}	
			return errorMessage;
		}catch(Exception e){
			e.printStackTrace();
		}
		return "Error, check your internet connection";			
	}

	/**
	 * Returns the server's success flag when the reply has no error; an error, no response or a
	 * failure all give false.
	 */
	public boolean shareWorkout(String authToken, ShareWorkoutRequest build) {
		
		try{
			HttpPost request = new HttpPost(shareUrl);
			MultipartEntity multipartContent = new MultipartEntity();	
			multipartContent.addPart("auth_token",new StringBody(authToken));
			multipartContent.addPart("request", new ByteArrayBody(build.toByteArray(), "request"));	
			request.setEntity(multipartContent);
			
			HttpResponse response = getProtoResponse(request);		
			GenericResponse genericResponse = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					genericResponse = GenericResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}	
				if(!genericResponse.hasError()){
					return genericResponse.getSuccess();									
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;			
	}

	/**
	 * Posts "email_address" without a charset argument. It returns null when the reply has no
	 * error, whatever its success flag, and the server's message when the reply has one. With no
	 * response or a failure it returns a fixed connection message.
	 */
	public String resetPassword(String email){
		try {			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email_address", email));
			HttpEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(params);
			} catch (UnsupportedEncodingException e) {
				// this should never happen.
				throw new AssertionError(e);
			}
			HttpPost post = new HttpPost(resetPasswordUrl);
			post.addHeader(entity.getContentType());
			post.setEntity(entity);
			HttpResponse response = getProtoResponse(post);		
			GenericResponse genericResponse = null;
			String errorMessage = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					genericResponse = GenericResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
					return "Error connecting with server";
				}	
				if(genericResponse.hasError() ){
					errorMessage = genericResponse.getError().getMessage();
					return errorMessage;
				}
			}else{
				return "Error connecting with server";
			}	
			return null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return "Error connecting with server";
	}
	
	/**
	 * Returns the parsed response only when it carries no error, so a non-null result means the
	 * shared workout was unlocked without a reported error.
	 */
	public UnlockWorkoutResponse unlockSharedWorkout(String authToken, String sharedWorkoutId){
		try {			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("auth_token", authToken));
			params.add(new BasicNameValuePair("shared_workout_id", sharedWorkoutId));
			HttpEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(params);
			} catch (UnsupportedEncodingException e) {
				// this should never happen.
				throw new AssertionError(e);
			}
			HttpPost post = new HttpPost(unlockSharedWorkoutUrl);
			post.addHeader(entity.getContentType());
			post.setEntity(entity);
			HttpResponse response = getProtoResponse(post);		
			UnlockWorkoutResponse unlockResponse = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					unlockResponse = UnlockWorkoutResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}	
				if(!unlockResponse.hasError() ){
					return unlockResponse;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the serialized push request as a binary part named "objects". The parsed PushResponse
	 * is returned even when it holds an error, so callers must inspect it; null means offline, a
	 * failure or an unparsable body.
	 */
	public PushResponse pushObject(User user, PushRequest pushRequest){		
		try{
			HttpPost request = new HttpPost(pushUrl);
			MultipartEntity multipartContent = new MultipartEntity();	
			multipartContent.addPart("auth_token",new StringBody(user.getAuthToken()));
			multipartContent.addPart("objects", new ByteArrayBody(pushRequest.toByteArray(), "objects"));	
			request.setEntity(multipartContent);
			
			HttpResponse response = getProtoResponse(request);		
			PushResponse pushResponse = null;
			if(response != null){				
				try {
					InputStream in = response.getEntity().getContent();
					pushResponse = PushResponse.parseFrom(in);				
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}	
				return pushResponse;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;		
	}

	/**
	 * General form-post helper for a caller-chosen URL and fields, encoded as UTF-8 and parsed as
	 * a UserResponse.
	 */
	public UserResponse getUserResponse(String url, List<BasicNameValuePair> values){
		HttpPost request = new HttpPost(url);
		try {			
			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpResponse response = getProtoResponse(request);
		UserResponse userResponse = null;
		if(response != null){				
			try {
				InputStream in = response.getEntity().getContent();
				userResponse = UserResponse.parseFrom(in);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userResponse;
	}

	/**
	 * Does nothing and returns null unless an active network is available. It executes on a new
	 * client and returns the response for any status code; most callers parse the body without
	 * checking the status. Protocol and IO errors are printed and give null.
	 */
	public HttpResponse getProtoResponse(HttpRequestBase request){
		HttpResponse response = null;

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			DefaultHttpClient client = getHttpClient();
			try {
				response = client.execute(request);
				if (response.getEntity() != null) {
					// The body is copied into memory here because the finally block shuts down the
					// connection manager, which would leave an unbuffered stream unreadable by the
					// caller.
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, so each call releases its own client's
				// connections.
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	public static final String NEWS_IMAGE_URL=host+"/news_images";

	/**
	 * Sends a GET with "app" and the URL-encoded access token and expects a JSON reply. It returns
	 * a map with "fbid" as a Long and "email" as a String. It returns null when the request fails,
	 * the body is empty or not JSON, fbid is missing or 0, or email is missing or empty.
	 */
	public HashMap<String,Object>createFacebookUser(
			String Type,String accessToken){
		
		HttpClient client = new DefaultHttpClient();
		StringBuilder url = new StringBuilder(createFacebookLoginServiceUrl);
		url.append(String.format("?%s=%s","app", Type));
		url.append(String.format("&%s=%s","access_token", 
	                URLEncoder.encode(accessToken)));
		HttpGet request=
				new HttpGet(url.toString());
		ResponseHandler<String> responseHandler=new BasicResponseHandler();
		String s=null;
		try {
			s=client.execute(request,responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(s)) return null;
		JSONObject result=null;
		try {
			result=new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result==null) return null;
		
		// optLong falls back to 0 when "fbid" is missing or not numeric, and the check below
		// rejects 0, so such replies return null.
		Long fbID=result.optLong("fbid", 0L);
		String email=result.optString("email", "");
		if (fbID==0L||TextUtils.isEmpty(email)) return null;
		
		HashMap<String,Object> returnInfo=
				new HashMap<String,Object>();
		returnInfo.put("fbid", fbID);
		returnInfo.put("email", email);
		return returnInfo;
	}
}
