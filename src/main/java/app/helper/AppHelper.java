/*
 * Static helpers the app's screens share for dialogs, toasts, preferences, login and VIP checks,
 * input and network checks, and Fresco image loading. Two preference stores are in use: the
 * private "easychat" file holds plain strings such as "uid", read by getUid and so by isLoggedIn,
 * while the default preferences hold Base64-encoded serialized objects such as "user", read by
 * isVip. Click throttling and the loading dialog keep static state, so both are shared app-wide.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ConfirmDialog;
import app.dialog.ConfirmListener;

import app.api.DataCallback;

import app.model.UserInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hx.easy.chat.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.widget.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class AppHelper {

    /**
     * Time of the last click isFastClick accepted; it starts at 0, so the first call always counts
     * as slow.
     */
    private static long lastClickTime;
    /**
     * The one loading dialog shared by showProgressDialog and dismissProgressDialog.
     */
    private static LoadingDialog progressDialog = null;

    /**
     * Confirm dismisses the dialog and passes true to a non-null callback; the cancel handler does
     * nothing, so the callback never receives false here.
     */
    public static void showConfirmDialog(Context context, String title, String message, String confirmText, DataCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, true);
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(message);
        confirmDialog.setConfirmText(confirmText);
        confirmDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                if (callback != null) {
                    callback.onData(true);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 px.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * characters, two per digest byte.
     */
    public static String md5(String s) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(s.getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < digest.length; i++) {
            // Bytes are signed, so -128..-1 map onto 128..255, and values below 16 get a leading
            // zero: byte -1 prints as "ff" and 10 as "0a".
            int value = digest[i];
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(value));
        }
        return stringBuffer.toString();
    }

    /**
     * Reverses saveObjectPref by decoding and deserializing the string under the key. A missing or
     * empty entry returns null, and so does any decoding or deserializing failure, so callers
     * cannot tell absence from a broken entry.
     */
    public static Object getObjectPref(Context context, String str) {
        Object readObject;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String string = defaultSharedPreferences.getString(str, "");
            if (string == null || string.equals("")) {
                return null;
            }
            byte[] decode = Base64.decode(string.getBytes(), 0);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            readObject = objectInputStream.readObject();
            byteArrayInputStream.close();
            objectInputStream.close();
            return readObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the private "easychat" file, not the default preferences used for objects; a missing
     * key gives "".
     */
    public static String getStringPref(Activity activity, String key) {
        return activity.getSharedPreferences("easychat", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Current time in whole seconds as a string, by keeping the first 10 digits of the 13-digit
     * millisecond value: 1234567890123 becomes "1234567890", the form formatTimestamp reads.
     */
    public static String getTimestamp() {
        return (System.currentTimeMillis() + "").substring(0, 10);
    }

    /**
     * Returns 0 when no uid is saved; a stored value that is not a valid int makes parseInt throw
     * NumberFormatException.
     */
    public static int getUid(Activity activity) {
        String uid = getStringPref(activity, "uid");
        if (uid.equals("")) {
            return 0;
        }
        return Integer.parseInt(uid);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true when called under 1000 ms after the last accepted click. Only accepted calls
     * move lastClickTime, so with a click accepted at 5000 ms a call at 5400 returns true, and one
     * at 6000 returns false and becomes the new reference.
     */
    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastClickTime;
        // A zero or negative gap, as when the clock moves back, counts as a new click.
        if (0 >= elapsed || elapsed >= 1000) {
            lastClickTime = currentTimeMillis;
            return false;
        }
        return true;
    }

    public static boolean isLoggedIn(Activity activity) {
        return getUid(activity) > 0;
    }

    /**
     * Requires exactly 11 characters, then any of four prefix patterns must match, each a fixed
     * three- or four-digit prefix plus enough digits to reach 11: "13412345678" passes as 134 plus
     * eight digits.
     */
    public static boolean isValidPhone(String phone) {
        if (phone.length() != 11) {
            return false;
        }
        if (Pattern.compile("^((13[4-9])|(147)|(15[0-2,7-9])|(178)|(18[2-4,7-8]))\\d{8}|(1705)\\d{7}$").matcher(phone).matches()) {
            return true;
        }
        if (Pattern.compile("^((13[0-2])|(145)|(15[5-6])|(176)|(18[5,6]))\\d{8}|(1709)\\d{7}$").matcher(phone).matches()) {
            return true;
        }
        return Pattern.compile("^((133)|(153)|(177)|(18[0,1,9])|(149))\\d{8}$").matcher(phone).matches() || Pattern.compile("^((170))\\d{8}|(1718|1719)\\d{7}$").matcher(phone).matches();
    }

    /**
     * True as soon as a listed network is CONNECTED; no service or an empty list gives false. The
     * state and type of each network checked are printed to standard output.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo != null && allNetworkInfo.length > 0) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                System.out.println(i + "===状态===" + allNetworkInfo[i].getState());
                System.out.println(i + "===类型===" + allNetworkInfo[i].getTypeName());
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the "user" pref holds a UserInfo with vip status 1; no stored user, or an
     * object of another type, gives false.
     */
    public static boolean isVip(Context context) {
        try {
            Object objectPref = getObjectPref(context, "user");
            return objectPref == null ? false : ((UserInfo) objectPref).getVipStatus() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any earlier loading dialog is dismissed and replaced; the new one ignores back and outside
     * touches, so it must be closed with dismissProgressDialog.
     */
    public static void showProgressDialog(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.Builder(context).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).create();
        } else {
            progressDialog.dismiss();
            progressDialog = new LoadingDialog.Builder(context).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).create();
        }
        progressDialog.show();
    }

    /**
     * Unlike showConfirmDialog, both buttons dismiss: confirm passes true and cancel passes false
     * to the callback, which may be null.
     */
    public static void showDialogWithSubtitle(Context context, String title, String content, String confirmText, DataCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, false);
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(content);
        confirmDialog.setConfirmText(confirmText);
        confirmDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                if (callback != null) {
                    callback.onData(true);
                }
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
                if (callback != null) {
                    callback.onData(false);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * The callback must be non-null here, since both handlers call it without a check.
     */
    public static void showDialogWithMessage(Context context, String title, String content, String confirmText, String cancelText, DataCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, false);
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(content);
        confirmDialog.setConfirmText(confirmText);
        confirmDialog.setCancelText(cancelText);
        confirmDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                callback.onData(true);
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
                callback.onData(false);
            }
        });
        confirmDialog.show();
    }

    /**
     * Stores value.toString() in the "easychat" file, so value must not be null; commit writes
     * synchronously before returning.
     */
    public static void putStringPref(Activity activity, String key, Object value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("easychat", Context.MODE_PRIVATE).edit();
        editor.putString(key, value.toString());
        editor.commit();
    }

    /**
     * Serializes obj, Base64-encodes it and stores it in the default preferences under str. A null
     * obj removes the key instead. Returns the commit result, or false without writing when
     * serialization fails, as when obj is not Serializable.
     */
    public static boolean saveObjectPref(Context context, Object obj, String str) {
        SharedPreferences.Editor remove;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (obj == null) {
            remove = defaultSharedPreferences.edit().remove(str);
        } else {
            ObjectOutputStream objectOutputStream;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(obj);
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
            String string = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
            try {
                byteArrayOutputStream.close();
                objectOutputStream.close();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
            remove = defaultSharedPreferences.edit();
            remove.putString(str, string);
        }
        return remove.commit();
    }

    /**
     * Decodes at a 200 x 140 resize. path needs at least four characters for substring(0, 4). For
     * a non-http path the view's context must be an Activity: with uid "42", "abc1" becomes
     * .../heads/u42/abc1.jpg on the media host.
     */
    public static void loadAvatar(String path, SimpleDraweeView simpleDraweeView) {
        if (!path.substring(0, 4).equals("http")) {
            // a bare file name refers to an avatar in the current user's folder
            path = "https://media.example/heads/u"
                    + getStringPref((Activity) simpleDraweeView.getContext(), "uid") + "/" + path + ".jpg";
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path)).setResizeOptions(new ResizeOptions(200, 140)).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        controllerBuilder.setAutoPlayAnimations(true);
        controllerBuilder.setTapToRetryEnabled(true);
        simpleDraweeView.setController(controllerBuilder.build());
    }

    /**
     * An empty url leaves the view unchanged; otherwise a leading slash is ensured, so "img/a.png"
     * becomes "/img/a.png" on the media host, with no resize.
     */
    public static void loadImage(String url, SimpleDraweeView simpleDraweeView) {
        if (!url.equals("")) {
            if (!url.substring(0, 1).equals("/")) {
                url = "/" + url;
            }
            url = "https://media.example" + url;
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(request);
            controllerBuilder.setAutoPlayAnimations(true);
            controllerBuilder.setTapToRetryEnabled(true);
            simpleDraweeView.setController(controllerBuilder.build());
        }
    }

    /**
     * Turns a seconds value like getTimestamp's into "yyyy-MM-dd HH:mm" in the default time zone;
     * a non-numeric string throws NumberFormatException.
     */
    public static String formatTimestamp(String timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(new Long(timestamp) * 1000));
    }

    /**
     * Callable off the main thread: the toast is then posted to the main thread and the caller
     * goes on.
     */
    public static void showToast(final Context context, final String text) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text);
                }
            });
            return;
        }
        // A custom layout at 60% opacity, shown briefly at the screen centre moved up 70 px.
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        toastView.setAlpha(0.6f);
        ((TextView) toastView.findViewById(R.id.toast_tv)).setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, -70);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
}
