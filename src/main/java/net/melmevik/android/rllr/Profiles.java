/*
 * Holds user profiles in a map keyed by profile name, which Gson serializes under "profiles";
 * defaultProfiles seeds a new set with the one profile from Profile.defaultProfile.
 */
package net.melmevik.android.rllr;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that wraps multiple user profiles.
 */

class Profiles {
    @SerializedName("profiles")
    private Map<String, Profile> mProfiles;

    public static Profiles defaultProfiles(Context context) {
        Profiles profiles = new Profiles();
        profiles.addProfile(Profile.defaultProfile(context));
        return profiles;
    }

    public Profiles() {
        mProfiles = new HashMap<>();
    }

    public Map<String, Profile> getProfiles() {
        return mProfiles;
    }

    public Profile getProfile(String name) {
        if (mProfiles.containsKey(name)) {
            return mProfiles.get(name);
        }
        return null;
    }

    public void addProfile(Profile p) {
        // A profile whose name is already present replaces the stored one.
        mProfiles.put(p.getName(), p);
    }

    public boolean deleteProfile(String name) {
        return mProfiles.remove(name) != null;
    }

    /**
     * Takes the profile out under oldName, renames it and stores it under newName, so its key
     * still matches its name; an unknown oldName returns false and changes nothing.
     */
    public boolean renameProfile(String oldName, String newName) {
        Profile p = mProfiles.remove(oldName);
        if (p == null) {
            return false;
        }
        p.setName(newName);
        mProfiles.put(newName, p);
        return true;
    }
}
