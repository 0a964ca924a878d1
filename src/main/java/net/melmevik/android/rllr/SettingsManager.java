/*
 * Process-wide singleton that keeps settings in one private SharedPreferences file. Per-profile
 * data (dice, saved rolls, plus modifier, success counting) is stored as a single Gson JSON of
 * Profiles; the selected profile name and the accelerometer flag have their own keys. Profiles are
 * loaded lazily into mProfiles and kept in memory. Every profile edit follows the same path: get
 * the profile, change it, then call saveProfile, which puts the profile back into the cached
 * Profiles and rewrites the whole JSON. Each getter resolves the selected profile again on every
 * call.
 */
package net.melmevik.android.rllr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SettingsManager {
    private static final String TAG = "SettingsManager";
    private static final String SETTINGS = "settings";
    private static final String KEY_PROFILES = "profiles";
    private static final String KEY_SELECTED_PROFILE = "selected_profile";
    private static final String KEY_ACCELEROMETER_RANDOM = "accelerometer_random";

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private static SettingsManager sManager;

    private Profiles mProfiles;

    /**
     * The lazy creation is not synchronized, and the instance keeps the first context it was
     * given.
     */
    public static SettingsManager get(Context context) {
        if (sManager == null) {
            sManager = new SettingsManager(context);
        }

        return sManager;
    }

    private SettingsManager(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public List<Integer> getDice() {
        return getProfile().getDice();
    }

    public void setDice(List<Integer> dice) {
        Profile profile = getProfile();
        profile.setDice(dice);
        saveProfile(profile);
    }

    /**
     * Duplicates are not added. With dice [4, 6], addDie(6) writes nothing, while addDie(8) stores
     * [4, 6, 8].
     */
    public void addDie(int die) {
        List<Integer> dice = getDice();

        if(!dice.contains(die)) {
            dice.add(die);
            setDice(dice);
        }
    }

    /**
     * The parameter is Integer so that List.remove(Object) removes by value. An int argument would
     * select remove(int) and remove by index. The list is saved even when the value was not
     * present.
     */
    public void removeDie(Integer die) {
        List<Integer> dice = getDice();
        dice.remove(die);
        setDice(dice);
    }

    public List<SavedRoll> getSavedRolls() {
        return getProfile().getSavedRolls();
    }

    /**
     * Replaces by name: any roll with the same name is removed first, then the new roll is
     * appended to the end.
     */
    public void addSavedRoll(SavedRoll savedRoll) {
        Profile profile = getProfile();
        List<SavedRoll> savedRolls = getSavedRolls();
        deleteSavedRoll(savedRoll.getName());
        savedRolls.add(savedRoll);
        profile.setSavedRolls(savedRolls);
        saveProfile(profile);
    }

    /**
     * Removes only the first roll whose name matches, and saves only in that case. Returns true if
     * a roll was removed and false if none matched.
     */
    public boolean deleteSavedRoll(String name) {
        Profile profile = getProfile();
        List<SavedRoll> savedRolls = getSavedRolls();

        Iterator<SavedRoll> it = savedRolls.iterator();
        while(it.hasNext()) {
            SavedRoll sr = it.next();
            if(sr.getName().equals(name)) {
                it.remove();
                profile.setSavedRolls(savedRolls);
                saveProfile(profile);
                return true;
            }
        }

        return false;
    }

    public boolean getPlusModifier() {
        return getProfile().hasPlusModifier();
    }

    public void setPlusModifier(boolean plusModifier) {
        Profile profile = getProfile();
        profile.setPlusModifier(plusModifier);
        saveProfile(profile);
    }

    public boolean getCountSuccesses() {
        return getProfile().doCountSuccesses();
    }

    public void setCountSuccesses(boolean countSuccesses) {
        Profile profile = getProfile();
        profile.setCountSuccesses(countSuccesses);
        saveProfile(profile);
    }

    /**
     * Uses the stored name, or the default-profile string when none is stored. If that name is not
     * in Profiles, the first profile in Profile's natural sort order becomes the selection and is
     * persisted. The loop breaks after one element; with no profiles, the unmatched name is
     * returned.
     */
    public String getSelectedProfile() {
        String profile = mSharedPreferences.getString(KEY_SELECTED_PROFILE,
                mContext.getString(R.string.default_profile));

        Profiles profiles = getProfiles();
        if(profiles.getProfile(profile) == null) {
            List<Profile> profilesList = new ArrayList<>(profiles.getProfiles().values());
            Collections.sort(profilesList);
            for(Profile p : profilesList) {
                setSelectedProfile(p.getName());
                profile = p.getName();
                break;
            }
        }

        return profile;
    }

    public void setSelectedProfile(String profile) {
        mSharedPreferences.edit().putString(KEY_SELECTED_PROFILE, profile).apply();
    }

    public Profile getProfile() {
        return getProfile(getSelectedProfile());
    }

    /**
     * An unknown name yields a fresh default profile that is not added to Profiles. It is stored
     * only when a setter passes it to saveProfile.
     */
    public Profile getProfile(String profile) {
        Profiles profiles = getProfiles();
        Profile p = profiles.getProfile(profile);
        if(p == null) {
            p = Profile.defaultProfile(mContext);
        }

        return p;
    }

    /**
     * When no JSON has been stored, defaults are returned; they are not written until a later
     * save.
     */
    private Profiles loadProfiles() {
        String jsonProfiles = mSharedPreferences.getString(KEY_PROFILES, null);
        Profiles profiles;
        if(jsonProfiles == null) {
            Log.d(TAG, "No profiles found, returning default");
            profiles = Profiles.defaultProfiles(mContext);
        } else {
            Log.d(TAG, "Loaded profiles: " + jsonProfiles);
            Gson gson = new Gson();
            profiles = gson.fromJson(jsonProfiles, Profiles.class);
        }

        return profiles;
    }

    public Profiles getProfiles() {
        if(mProfiles == null) {
            mProfiles = loadProfiles();
        }

        // An empty cached set is replaced by the defaults on every call, so callers always get the
        // default profiles in place of an empty set.
        if(mProfiles.getProfiles().isEmpty()) {
            mProfiles = Profiles.defaultProfiles(mContext);
        }

        return mProfiles;
    }

    public String getJsonProfiles() {
        return getJsonProfiles(getProfiles());
    }

    private String getJsonProfiles(Profiles profiles) {
        Gson gson = new Gson();
        return gson.toJson(profiles);
    }

    // Returns true if setJsonProfiles was successful
    public boolean setJsonProfiles(String jsonProfiles) {
        // Input that parses to null or holds no profiles returns false and leaves both the cache
        // and the stored JSON as they were. Valid input replaces every profile at once.
        Gson gson = new Gson();
        Profiles profiles = gson.fromJson(jsonProfiles, Profiles.class);

        if(profiles == null || profiles.getProfiles().isEmpty()) {
            return false;
        } else {
            mProfiles = profiles;
            saveProfiles(profiles);
        }

        return true;
    }

    /**
     * Adds the profile to the cached set, then serializes the entire set.
     */
    private void saveProfile(Profile profile) {
        Profiles profiles = getProfiles();
        profiles.addProfile(profile);
        saveProfiles(profiles);
    }

    private void saveProfiles(Profiles profiles) {
        String jsonProfiles = getJsonProfiles(profiles);
        Log.d(TAG, "Saving profiles: " + jsonProfiles);
        // apply writes asynchronously, while the in-memory mProfiles already holds the change.
        mSharedPreferences.edit().putString(KEY_PROFILES, jsonProfiles).apply();
    }

    public void createProfile(String profile) {
        Profiles profiles = getProfiles();
        if(profiles.getProfile(profile) == null) {
            // A new profile is created only when the name is not already present; an existing
            // profile is not overwritten.
            saveProfile(Profile.defaultProfile(profile));
        }
    }

    public void deleteProfile(String profile) {
        Profiles profiles = getProfiles();
        if(profiles.deleteProfile(profile)) {
            saveProfiles(profiles);
        }
    }

    public void renameProfile(String oldName, String newName) {
        Profiles profiles = getProfiles();
        if(profiles.renameProfile(oldName, newName)) {
            saveProfiles(profiles);
        }
    }

    /**
     * Global flag that defaults to false when it has never been set.
     */
    public boolean getUseAccelerometerRandom() {
        return mSharedPreferences.getBoolean(KEY_ACCELEROMETER_RANDOM, false);
    }

    public void setUseAccelerometerRandom(boolean useAccelerometerRandom) {
        mSharedPreferences.edit().putBoolean(KEY_ACCELEROMETER_RANDOM,
                useAccelerometerRandom).apply();
    }
}
