/*
 * Wraps one private SharedPreferences file with typed save and load helpers, plus fixed-key
 * shortcuts for an application key, the access token, its time and the user's identity. Loads open
 * the file and return the given default when the context is null or the key is absent. Saves go
 * through beginSave and endSave, which share the static editor field. beginSave creates that
 * editor once, the put is applied to it, and endSave commits or drops it and resets it to null, so
 * nothing is written before endSave. remove and deleteAll use their own editors and commit at
 * once.
 */
package com.academy.coupling.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.academy.coupling.core.network.model.VoUser;
import com.academy.coupling.util.Logger;

public class OKPreference
{	
	public static final String Preference = "Coupling_Preference";	
	
	private static final String Application_Key = "key_AApplication";
	private static final String AccessToken_Key = "key_AccessToken";
	private static final String AccessToken_Time = "key_AccessTokenTime";
	
	/**
	 * Pending editor shared by every caller between beginSave and endSave; while it is non-null,
	 * beginSave returns this same editor, so puts from separate calls pile up until the next
	 * endSave.
	 */
	public static SharedPreferences.Editor edit;

    /**
     * Keys under which setMyInfo writes and getMyInfo reads the three user fields.
     */
    public static final String Key_user_key = "cp_user_key";
    public static final String Key_couple_key = "cp_couple_key";
    public static final String Key_match_yn = "cp_match_yn";

	public static SharedPreferences openSharedPreferences(Context context)
	{
		// A null context gives null here, and each loader then returns its default unchanged.
		return context != null ? context.getSharedPreferences(Preference, Context.MODE_PRIVATE) : null;
	}
	
	/**
	 * 저장
	 */
	public static boolean saveBoolean(Context context, String key, boolean value){
		// The result is commit()'s result, and it stays false when no editor could be had.
		boolean isSuccessed = false;
		try{
			SharedPreferences.Editor editor = beginSave(context);
			if(editor != null){
				editor.putBoolean(key, value);
				isSuccessed = endSave(true);
				Logger.e( "##### saveString " + key + " value=" + value);
			}

		}catch(Exception e){
			// On an exception the pending editor is cleared and dropped without a commit, so any
			// puts queued on it by earlier calls are lost as well.
			isSuccessed = endSave(false);
			e.printStackTrace();
		}
		
		return isSuccessed;
	}
	
	public static boolean loadBoolean(Context context, String key){
		return loadBoolean(context, key, false);
	}
	
	public static boolean loadBoolean(Context context, String key, boolean defaultValue){
		SharedPreferences _share = openSharedPreferences(context);
		if(_share != null)
			defaultValue = _share.getBoolean(key, defaultValue);
		// Logs the returned value, which is the caller's default when the context is null or the
		// key is missing.
		Logger.e( "##### loadString " + key + " value=" + defaultValue);
		return defaultValue;
	}
	
	public static boolean saveString(Context context, String key, String value){
		boolean isSuccessed = false;
		try{
			SharedPreferences.Editor editor = beginSave(context);
			if(editor != null){
				editor.putString(key, value);
				isSuccessed = endSave(true);
				// 값에 비밀번호, 토큰이 포함될 수 있어 키만 기록
				Logger.e( "##### saveString " + key);
			}

		}catch(Exception e){
			isSuccessed = endSave(false);
			e.printStackTrace();
		}
		
		return isSuccessed;
	}
	
	public static String loadString(Context context, String key){
		// The default is null, so callers get null both for a missing key and for a null context.
		return loadString(context, key, null);
	}
	
	public static String loadString(Context context, String key, String defaultValue){
		SharedPreferences _share = openSharedPreferences(context);
		if(_share != null)
			defaultValue = _share.getString(key, defaultValue);
		Logger.e( "##### loadString " + key);
		return defaultValue;
	}
	
	public static boolean saveInt(Context context, String key, int value){
		boolean isSuccessed = false;
		try{
			SharedPreferences.Editor editor = beginSave(context);
			if(editor != null){
				editor.putInt(key, value);
				isSuccessed = endSave(true);
				Logger.e( "##### saveInt " + key + " value=" + value);
			}
		}catch(Exception e){
			isSuccessed = endSave(false);
			e.printStackTrace();
		}
		
		return isSuccessed;
	}
	
	public static int loadInt(Context context, String key){
		// A missing key and a null context both give 0, so a stored 0 can't be told apart from no
		// value.
		return loadInt(context, key, 0);
	}
	
	public static int loadInt(Context context, String key, int defaultValue){
		SharedPreferences _share = openSharedPreferences(context);
		if(_share != null)
			defaultValue = _share.getInt(key, defaultValue);
		Logger.e( "##### loadInt " + key + " value=" + defaultValue);
		return defaultValue;
	}
	
	public static boolean saveLong(Context context, String key, long value){
		boolean isSuccessed = false;
		try{
			SharedPreferences.Editor editor = beginSave(context);
			if(editor != null){
				editor.putLong(key, value);
				isSuccessed = endSave(true);
				Logger.e( "##### saveInt " + key + " value=" + value);
			}
		}catch(Exception e){
			isSuccessed = endSave(false);
			e.printStackTrace();
		}
		
		return isSuccessed;
	}

	public static long loadLong(Context context, String key){
		// As with loadInt, 0 stands for both a stored 0 and no value.
		return loadLong(context, key, 0);
	}
	
	public static long loadLong(Context context, String key, long defaultValue){
		SharedPreferences _share = openSharedPreferences(context);
		if(_share != null)
			defaultValue = _share.getLong(key, defaultValue);
		Logger.e( "##### loadInt " + key + " value=" + defaultValue);
		return defaultValue;
	}	
	
	public static boolean saveAkey(Context context, String aKey){
		return saveString(context, Application_Key, aKey);
	}
	
	public static String loadAkey(Context context){
		return loadString(context, Application_Key);
	}

	public static boolean saveAccessToken(Context context, String accessToken){
		return saveString(context, AccessToken_Key, accessToken);
	}
	
	public static String loadAccessToken(Context context){
		// Null when no token is stored; CouplingApplication.isLaunchApp relies on this to decide
		// whether a token exists.
		return loadString(context, AccessToken_Key, null);
	}

	public static boolean removeAccessToken(Context context){
		// Goes through remove, so it commits at once and bypasses the shared editor.
		return remove(context, AccessToken_Key);
	}


	public static boolean saveAccessTokenTime(Context context, long acc_time){
		return saveLong(context, AccessToken_Time, acc_time);
	}	
	
	public static Long loadAccessTokenTime(Context context){
		// The long from loadLong is boxed, so this gives 0, never null, when no time is stored.
		return loadLong(context, AccessToken_Time);
	}
	
	/**
	 * begin~end 저장시 한번에 저장
	 */
	public static SharedPreferences.Editor beginSave(Context context){
		// A new editor is opened only when none is pending; an existing one is returned even if
		// the context is null.
		if(edit == null){			
			SharedPreferences _share = openSharedPreferences(context);
			if(_share != null){
				edit = _share.edit();
			}
		}
		return edit;
	}
	
	/**
	 * Returns commit()'s result when isSave is true, and false otherwise, including when no editor
	 * is pending; clearing edit makes the next beginSave open a fresh editor.
	 */
	public static boolean endSave(boolean isSave){
		boolean isResult = false;
		if(edit != null){
			if(isSave)
				isResult = edit.commit();
			else
				edit.clear();
			edit = null;
		}else
			Logger.e("SharedPreferences.Editor null");
		return isResult;
	} 

	
	
	/**
	 * 지정한 키의 설정 값 제거
	 */
	public static boolean remove(Context context, String key){
		// Uses its own editor and commits at once, so puts pending on the shared editor are
		// neither used nor flushed; returns false for a null context.
		SharedPreferences _share = openSharedPreferences(context);
		if(_share != null){
			SharedPreferences.Editor editor = _share.edit();
			if(editor != null){
				editor.remove(key);
				boolean isResult = editor.commit();
				Logger.e( "##### remove " + key);
				return isResult;
			}
		}
		return false;
	}
	
	/**
	 * Needs a non-null voUser, and a non-null context unless an editor is already pending, because
	 * the editor from beginSave is used without a check; any puts already pending on it are
	 * committed together with these three.
	 */
	public static boolean setMyInfo(Context context, VoUser voUser){

        SharedPreferences.Editor edit = beginSave(context);

        edit.putString(Key_user_key, voUser.user_key);
        edit.putString(Key_couple_key, voUser.couple_key);
        edit.putString(Key_match_yn, voUser.match_yn);

        return edit.commit();
	}

	public static VoUser getMyInfo(Context context){
        VoUser voUser = new VoUser();
        SharedPreferences _share = openSharedPreferences(context);
        // Each field is null when it was never saved; the context must be non-null because the
        // preferences are read without a check.
        voUser.user_key = _share.getString(Key_user_key, null);
        voUser.couple_key = _share.getString(Key_couple_key, null);
        voUser.match_yn = _share.getString(Key_match_yn, null);
        return voUser;
	}

    public static boolean deleteAll(Context context)
    {
        SharedPreferences _share = openSharedPreferences(context);

        if(_share != null){
            SharedPreferences.Editor editor = _share.edit();
            if(editor != null){
                // Wipes every key in this file, which holds the token, its time, the user fields
                // and the ID and password keys; returns false for a null context.
                editor.clear();
                return editor.commit();
            }
        }

        return false;
    }
}
