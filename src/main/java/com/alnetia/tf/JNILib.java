/*
 * Connects the app's Java side to a native library. The library loads when the class is first
 * used. Native methods carry input, lifecycle events, resizes and frame steps into it. The static
 * Java methods here give native code sound effects, a hidden soft-keyboard field, URL and store
 * links, share intents and package checks. Callers must set the static fields app, main_handler
 * and root before init_lib, resize, the keyboard methods or the share methods run. One SoundPool
 * loads asset sounds in the background and reports each successful load to native code through
 * onLoadComplete.
 */
package com.alnetia.tf;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.device.yearclass.YearClass;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Implements the load listener only so that one instance can be registered on the shared pool;
 * onLoadComplete is the only instance method.
 */
public class JNILib implements SoundPool.OnLoadCompleteListener {

  //Wrapper routines for static methods
  public static Application app;
  public static Context context;
  public static Handler main_handler;
  
  public static int screen_width;
  public static int screen_height;
  
  public static ViewGroup root;
  
  static {
    // Runs when the class is first used, before any native method here can be called; if the
    // library can't be found, class initialisation fails with UnsatisfiedLinkError.
    System.loadLibrary("jni");
  }
  
  public static Object inputLock = new Object();
  
  public static native void keyPress(int keycode);
  /**
   * Being static and synchronized, this locks JNILib.class, the same monitor as the lifecycle
   * natives and step, so none of them overlap when called from Java threads.
   */
  static synchronized native void musicFinished(int value);
  public static native void enterTextOnKeyboard(String text, int start, int before, int count);
  public static native void enterTextOnKeyboardDone();
  public static native void sendRemoteNotificationEvent(Object[] params);
  
  public static native void adAdmobLoadGood(int ad_id);
  public static native void adAdmobLoadBad(int ad_id);

  public static native void accelerometer(float x, float y, float z);
  public static native void handleTouches();
  public static native void handleKeypresses();
  public static native void touch(int finger_id, int action, float x, float y);


  private static String TAG = "tf";
  
  private static SoundPool sounds;
  
  static {
    // At most 60 streams play at once; past that, SoundPool stops a lower-priority stream to make
    // room.
    sounds = new SoundPool(60, AudioManager.STREAM_MUSIC, 0);  
    sounds.setOnLoadCompleteListener(new JNILib());
  }
  
  public static native void init(String apk_path);
  public static native void setPackageName(String package_name);
  public static native void gotActivityResults(String string, int result_code);
  public static native void remoteNotificationRegistered(String token);
  public static native void remoteNotificationRegistrationFailed(String token);
  
  private static native void nativeResize(int width, int height, float density);
  
  private static native void setUserDocumentsDir(String dir);
  private static native void setApplicationDocumentsDir(String dir);
  private static native void setLocales(String language, String country);
  
  /**
   * Like step, these lock JNILib.class, so a frame step and a lifecycle change never run at the
   * same time from two Java threads.
   */
  public static synchronized native void onResume();
  public static synchronized native void onPause();
  public static synchronized native void onDestroy();
  public static synchronized native void onStop();
  public static synchronized native void onRestart();
  public static synchronized native void  onStart();
  
  public static synchronized native void step();
  
  private static native void  soundLoaded(int sound_id);
  
  /**
   * The pool's load listener. It only forwards a sound to native code when status is 0, which
   * means the load succeeded.
   */
  public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    Log.d("tf", "Sound status " + status + " for sound id " + sampleId + "."); 
    if ( status == 0 ) {
      soundLoaded(sampleId);
    }
  }


  /**
   * Requires app to be set. The native init gets its string first. Then the private "files"
   * directory from app.getDir goes to native code as both the user and the application documents
   * directory. Last come the default locale's language and country codes, e.g. "en" and "US";
   * country can be an empty string.
   */
  public static void init_lib(String userDataDir) {
    Log.d("tf", "JNILib.init_lib");
    init(userDataDir);
    
    File path = app.getDir("files", Context.MODE_PRIVATE);
    setUserDocumentsDir(path.toString());
    setApplicationDocumentsDir(path.toString());
    
    Locale locdef = Locale.getDefault();
    Log.d(TAG,"country " + locdef. getCountry());
    Log.d(TAG,"language " + locdef. getLanguage());

    setLocales(locdef.getLanguage(),locdef.getCountry());
  }
  
  /**
   * Density falls back to 1 when the display metrics can't be read; on a density-2.0 screen,
   * resize(1080, 1920) passes 1080, 1920 and 2.0. The sizes are stored in the static fields before
   * the native call.
   */
  public static void resize(int width, int height) {
    float density = 1;
    
    try {
      DisplayMetrics dm = app.getResources().getDisplayMetrics();
      density = dm.density;
      Log.e("tf", "Got a display size density of " + density);

    } catch ( Exception e ) {
      Log.e("tf", "Trying to acquire display metrics: " + e.toString());
    }      

    screen_width = width;
    screen_height = height;
    nativeResize(width, height, density);
  }

  /**
   * Returns the SoundPool sample id, or 0 when the asset can't be opened or loaded. Loading goes
   * on in the background, and native code learns the sound is ready through soundLoaded.
   */
  public static int sound_load(String afilePath) //returns the id!
  {
     Log.d("sound_load", afilePath);
     AssetManager assets = JNILib.app.getAssets();
     try {
       // Drops everything up to and including the first slash, so "assets/sfx/hit.ogg" opens
       // "sfx/hit.ogg"; with no slash, indexOf gives -1 and the whole string is kept.
       String path = afilePath.substring(afilePath.indexOf('/') + 1);
       // openFd only works on assets stored uncompressed in the APK; a compressed one throws and
       // the method returns 0.
       AssetFileDescriptor descriptor = assets.openFd(path);

       try {
         int sound_id = sounds.load(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
             descriptor.getLength(),
             1); 
            Log.e("tf", "loaded sound " + sound_id + " from file " + path + " offset " + descriptor.getStartOffset() + " size " + descriptor.getLength());
            return sound_id;
       }
       finally {
         descriptor.close();
       }
     } catch (Exception e) {
       Log.e("tf", "sound_load error: " + e.toString());
     }
     return 0;
  }
 
  public static int sound_play(int sound_id, float volume, boolean loop, float pitch) {
    // Both channels get the same volume at priority 0. A loop value of -1 repeats until stopped
    // and 0 plays once. Pitch is the playback rate, which SoundPool clamps to 0.5 through 2.0.
    // Returns the stream id, which is 0 if playback failed.
    int stream_id = sounds. play(sound_id, volume, volume, 0, loop ? -1 : 0, pitch);
    return stream_id;
  }
  
  public static void sound_stop(int stream_id) {
    sounds.stop(stream_id);
  }
  
  public static void sound_pause(int stream_id) {
    sounds.pause(stream_id);
  }
  
  public static void sound_unpause(int stream_id) {
    sounds.resume(stream_id);
  }

  public static void sound_unload(int sound_id) {
    sounds.unload(sound_id);
  }
  
  public static void sound_set_pitch(int stream_id, float pitch) {
    sounds.setRate(stream_id, pitch);
  }
  
  public static void sound_set_looping(int stream_id, boolean looping) {
    // -1 keeps looping until stopped; 0 lets the current pass finish and then stop.
    sounds.setLoop(stream_id, looping ? -1 : 0);
  }
  
  public static void sound_set_volume(int stream_id, float volume) {
    sounds.setVolume(stream_id, volume, volume);
  }
  
  public static void sound_set_volume(int stream_id, float volume_left, float volume_right) {
    sounds.setVolume(stream_id, volume_left, volume_right);
  }

  /**
   * The hidden input field while it is shown, otherwise null; it is set and cleared only by
   * runnables posted to main_handler.
   */
  private static EditText the_keyboard;
  
  /**
   * Does nothing while a keyboard field exists. The check runs on the main thread, after any
   * earlier keyboard_show or keyboard_hide that was posted there.
   */
  public static void keyboard_show(final String text) 
  {
    Log.d("tf", "keyboard_show");
    
    main_handler.post(new Runnable() {
      
      @Override
      public void run() {
        if( the_keyboard != null ) {
          return;
        }
        
        Log.d("tf", "Going to create a new EditText");
        
        final EditText et = new EditText(JNILib.app);
        
        et.setSingleLine();
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setText(text, TextView.BufferType.EDITABLE);
        
        et.addTextChangedListener(new TextWatcher() {
          
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("tf","onTextChanged " + s + " " + start + " " + before + " " + count);
            
            String ss = s.toString();
            
            // count > 0 means characters were inserted at start, so charAt(start) is in range. A
            // newline as the first inserted character ends input, e.g. start 3, count 1 with '\n'
            // at index 3. Deletions have count 0 and always take the else branch.
            if( count > 0 && ss.charAt(start)=='\n') {
              Log.d("tf","enter pressed!");

              JNILib.enterTextOnKeyboardDone();
              InputMethodManager in = (InputMethodManager)JNILib.app.getSystemService(Context.INPUT_METHOD_SERVICE);
              in.hideSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            else {
              // Sends the whole current text plus the changed range: typing "a" after "hi" sends
              // "hia", 2, 0, 1.
              JNILib.enterTextOnKeyboard(ss, start, before, count);
            }
          }
          
          @Override
          public void beforeTextChanged(CharSequence text, int start, int count,
              int after) {
            Log.d("tf","beforeTextChanged");
          }
          
          @Override
          public void afterTextChanged(Editable editable) {
            Log.d("tf","afterTextChanged");
          }
        });
        et.setLongClickable(false);
        
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        
        // Placed far off-screen so only the soft keyboard is visible
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1000, 100);
        params.leftMargin = 10000;
        params.topMargin = 200;
        
        root.addView(et, params);                   

        
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

          @Override
          public boolean onEditorAction(TextView v, int actionId,
              KeyEvent event) {
            Log.d("tf", "UNKNOWN EDITOR ACTION" + actionId);

            // The IME's Done key ends input the same way a typed newline does in the text watcher.
            if( actionId == EditorInfo.IME_ACTION_DONE ) {
              Log.d("tf", "keyboard done!");

              JNILib.enterTextOnKeyboardDone();
              InputMethodManager in = (InputMethodManager)JNILib.app.getSystemService(Context.INPUT_METHOD_SERVICE);
              in.hideSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Returning false lets the default editor-action handling run as well.
            return false;
          }
        });            
        
        // showSoftInput only acts on the view that has input focus, so focus is taken first.
        et.requestFocus();
        
        InputMethodManager in = (InputMethodManager)JNILib.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        in.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                                
        // This is set last, on the main thread, before any later posted keyboard_show runs.
        JNILib.the_keyboard = et;
        
        Log.w("tf", "Done creating EditText");
      }
    });
    
  }
  
  public static void keyboard_hide()
  {
    Log.d("tf", "keyboard_hide");

    // Posted to the same handler as keyboard_show, so it runs after any pending show. Clearing
    // the_keyboard lets the next keyboard_show build a fresh field.
    JNILib.main_handler.post(new Runnable() {    
      @Override
      public void run() {
        root.removeView(the_keyboard);
        the_keyboard = null;
      }
    });    
  }

  public static void open_url(String url) {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      // app is an Application, not an Activity, and starting an activity from a non-activity
      // context requires a new task.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
      app.startActivity(i);    
  }
  
  public static void system_deactivate_task() {
    Log.d("tf", "Deactivating current activity.");
    if (TfActivity.main_activity != null) {
      // true moves the task back even when this activity isn't its root; nothing happens while
      // main_activity is null.
      TfActivity.main_activity.moveTaskToBack(true);
    }
  }

  /**
   * Stored and read back only through set_framerate and get_framerate; it is 0 until set.
   */
  private static int framerate = 0;
  
  public static void set_framerate( int framerate ) {
    Log.d("tf", "java: set_framerate " + framerate);
    JNILib.framerate = framerate;
  }
  
  public static int get_framerate() {
    return JNILib.framerate;
  }

  /**
   * Builds a plain-text ACTION_SEND intent and pins it to the first installed activity whose
   * package starts with a listed prefix, or returns null. Prefix order decides, not the order of
   * the resolve list: if the first and second prefixes both match, the first one wins. startsWith
   * also matches longer package names with the same prefix.
   */
  public static android.content.Intent internalFindTwitterClient() {
    String[] twitterApps = {
         "com.twitter.android",
         "com.twidroid",
         "com.handmark.tweetcaster",
         "com.thedeck.android"
    };
    android.content.Intent tweetIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
    tweetIntent.setType("text/plain");
    // Lets the chosen app read the content URI that the share methods may put in EXTRA_STREAM.
    tweetIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
    tweetIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK); 

    final PackageManager packageManager = app.getPackageManager();
    // MATCH_DEFAULT_ONLY keeps only activities in the default category, the ones startActivity can
    // reach with this intent.
    List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
 
    boolean resolved = false;
    for(int i=0; i<twitterApps.length; i++){
        for (ResolveInfo resolveInfo : list) {
            String p = resolveInfo.activityInfo.packageName;
            if (p != null && p.startsWith(twitterApps[i])) {
                tweetIntent.setPackage(p);
                resolved = true;
            break;
            }
        }
        if(resolved){
            break;
        }
    }
    if(!resolved){
        return null;
    }
    return(tweetIntent);
  }
  
  public static boolean canTweet() {
    android.content.Intent intent = JNILib.internalFindTwitterClient();
    if ( intent == null ) {
      return false;
    }
    
    return true;
  }

  public static void tweet(String msg, String link, String screenshot_file)
  {
    android.content.Intent intent = JNILib.internalFindTwitterClient();
    if ( intent == null ) {
      return;
    }
    
    // When msg and link are both empty this is a single space, and the length check below leaves
    // EXTRA_TEXT unset.
    String share_message = msg + " " + link;
    
    if ( share_message.length() > 1 ) {
    intent.putExtra(android.content.Intent.EXTRA_TEXT, share_message);
    }
    
    // An empty path means no image. Otherwise the file is made world-readable and added to
    // MediaStore's internal images table with its path and a MIME type taken from its extension;
    // the content URI that comes back is attached.
    if ( screenshot_file.length() != 0 )
    {
      File content = new File(screenshot_file);
     
      if ( Build.VERSION.SDK_INT >= TfActivity.ANDROID_BUILD_GINGERBREAD ) {
        // This only works on GB
        content.setReadable(true, false);
      }
      
      Log.e(TAG, "Filename " + content.getAbsolutePath());

      MimeTypeMap mime = MimeTypeMap.getSingleton();
      // Takes the text after the last dot, so "shot.png" gives "png"; with no dot, lastIndexOf is
      // -1, the whole name is used and the MIME lookup may return null.
      String ext = content.getName().substring(content.getName().lastIndexOf(".") + 1);
      String type = mime.getMimeTypeFromExtension(ext);   
      
      ContentValues values = new ContentValues(2);
      values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, type);
      values.put(MediaStore.Images.Media.DATA, content.getAbsolutePath());    
      // insert returns the new row's content URI, or null if the provider rejects the row; either
      // value goes into EXTRA_STREAM.
      Uri screenshotUri = JNILib.app.getContentResolver().insert(android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
      
      intent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
    }
    
    JNILib.app.startActivity(intent);
    
  }

  public static android.content.Intent internalFindFacebookClient() {
    String[] FacebookApps = {      
         "com.facebook.katana",
    };
    
    android.content.Intent tweetIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
    tweetIntent.setType("text/plain");
    tweetIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
    tweetIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK); 

    final PackageManager packageManager = app.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
 
    boolean resolved = false;
    for(int i=0; i<FacebookApps.length; i++){
        for (ResolveInfo resolveInfo : list) {
            String p = resolveInfo.activityInfo.packageName;
            if (p != null && p.startsWith(FacebookApps[i])) {
                tweetIntent.setPackage(p);
                resolved = true;
            break;
            }
        }
        if(resolved){
            break;
        }
    }
    if(!resolved){
        return null;
    }
    return(tweetIntent);
  }
  
  public static boolean canShareOnFacebook() {
    android.content.Intent intent = JNILib.internalFindFacebookClient();
    if ( intent == null ) {
      return false;
    }
    
    return true;
  }

  public static void shareOnFacebook(String msg, String link, String image_file)
  {
    android.content.Intent intent = JNILib.internalFindFacebookClient();
    if ( intent == null ) {
      return;
    }
    
    String share_message;
    // The shared text is the link alone; a link of length 0 or 1 is not attached.
    share_message = link;
    
    if ( share_message.length() > 1 ) {
      Log.e(TAG, "sharing url " + share_message);
    intent.putExtra(android.content.Intent.EXTRA_TEXT, share_message);
    }
    
    if ( image_file.length() != 0 )
    {
      File content = new File(image_file);
     
      if ( Build.VERSION.SDK_INT >= TfActivity.ANDROID_BUILD_GINGERBREAD ) {
        // This only works on GB
        content.setReadable(true, false);
      }
      
      Log.e(TAG, "Filename " + content.getAbsolutePath());

      MimeTypeMap mime = MimeTypeMap.getSingleton();
      String ext = content.getName().substring(content.getName().lastIndexOf(".") + 1);
      String type = mime.getMimeTypeFromExtension(ext);   
      
      ContentValues values = new ContentValues(2);
      values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, type);
      values.put(MediaStore.Images.Media.DATA, content.getAbsolutePath());    
      Uri screenshotUri = JNILib.app.getContentResolver().insert(android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
      
      intent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
      // Here the intent type switches from text/plain to the image's MIME type when an image is
      // attached.
      intent.setType(type);
    }
    
    JNILib.app.startActivity(intent);
    
  }

  public static boolean isAppInstalled(String package_id) {
    Log.d(TAG, "isAppInstalled: looking for package " + package_id);
    PackageManager pm = app.getPackageManager();
    boolean is_installed = false;
    try {
       // getPackageInfo throws NameNotFoundException for a package that isn't installed; that is
       // the only case that returns false.
       pm.getPackageInfo(package_id, PackageManager.GET_ACTIVITIES);
       is_installed = true;
      Log.d(TAG, "isAppInstalled: package " + package_id + " found");
    } catch (PackageManager.NameNotFoundException e) {
      Log.d(TAG, "isAppInstalled: package " + package_id + "NOT found");
    }
    return is_installed;
  }
  
  public static boolean sendUriToPackage(String dst_package_name, String uri) {
    Intent intent = new Intent();
    // dst_package_name must be a flattened component, package and class joined by '/', e.g.
    // "com.example/.Main"; for any other string unflattenFromString returns null and the intent
    // has no component.
    intent.setComponent(ComponentName.unflattenFromString(dst_package_name));
    intent.setData(Uri.parse(uri));
    boolean value = true;

    try {
      // Started for a result with GENERAL_REQUEST_CODE, so the reply arrives through
      // main_activity's result handling; false is returned only when no activity matches.
      TfActivity.main_activity.startActivityForResult(intent, TfBaseComponent.GENERAL_REQUEST_CODE);      
      Log.d(TAG, "Starting activity for " + dst_package_name + " with URI " + uri);

    } catch (ActivityNotFoundException e) {
      Log.e(TAG,"sendUriToPackage: Activity not found: " + e.toString());
      value = false;
    }

    return value;
  }

  public static String getIntentUri(int dummy) {
    return TfBaseComponent.maybe_get_result_parameter(dummy);
  }
  
  public static boolean openStorePage(String package_name) 
  {
    boolean value = true;
    try {
        TfActivity.main_activity.startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name))
        );
    } 
    catch (ActivityNotFoundException e) {
      value = false;
    }

    return value;
  }
  
  public static int getYearClass()  
  {
    // YearClass estimates, from the device's cores, clock speed and RAM, the year in which such
    // hardware was high-end, and returns it as a year number.
    int yearclass = YearClass.get(TfActivity.main_activity.getApplicationContext());
    Log.d(TAG, "YearClass is " + yearclass);
    return yearclass;
  }
  
}
