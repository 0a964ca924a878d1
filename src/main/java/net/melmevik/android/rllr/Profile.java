package net.melmevik.android.rllr;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A named set of dice, saved rolls and display flags, ordered by name. Gson reads and writes it
 * under the SerializedName keys, so those keys are the JSON format used for import and export.
 */
public class Profile implements Comparable<Profile> {
    /**
     * The default starting dice for a new profile.
     */
    private static Integer sDefaultDice[] = { 4, 6, 8, 10, 12 };

    @SerializedName("name")
    private String mName;

    @SerializedName("dice")
    private List<Integer> mDice;

    @SerializedName("savedRolls")
    private List<SavedRoll> mSavedRolls;

    @SerializedName("plusModifier")
    private boolean mPlusModifier;

    @SerializedName("countSuccesses")
    private boolean mCountSuccesses;

    /**
     * Returns a new profile with the default values.
     * @param name Profile name.
     * @return A Profile object.
     */
    public static Profile defaultProfile(String name) {
        Profile profile = new Profile();
        profile.setName(name);
        // Arrays.asList is a fixed-size view of the shared array. Wrapping it in ArrayList lets
        // the profile add and remove dice without touching the defaults.
        profile.setDice(new ArrayList<>(Arrays.asList(sDefaultDice)));
        profile.setPlusModifier(true);
        profile.setCountSuccesses(false);
        return profile;
    }

    /**
     * Returns a new Profile with the default values.
     * @param context The current application context.
     * @return A Profile object.
     */
    public static Profile defaultProfile(Context context) {
        // The default name comes from a string resource, so it follows the device language.
        return defaultProfile(context.getString(R.string.default_profile));
    }

    /**
     * Returns the name of this profile.
     * @return The profile's name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name of this profile.
     * @param name The profile's name.
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns the list of dice saved in this profile.
     * @return The list of dice saved in this profile.
     */
    public List<Integer> getDice() {
        // Sorted on every read, so callers see ascending sizes even after JSON import or direct
        // changes. The returned list is the profile's own list, not a copy. JSON without a dice
        // key leaves this null, so an empty list is created on first read and kept.
        if (mDice == null) {
            mDice = new ArrayList<>();
        }
        Collections.sort(mDice);
        return mDice;
    }

    /**
     * Sets the list of dice saved in this profile. The list is sorted in place.
     * @param dice The list of dice saved in this profile.
     */
    public void setDice(List<Integer> dice) {
        // Sorts the caller's list in place, so it must be modifiable; an unmodifiable list throws
        // UnsupportedOperationException.
        Collections.sort(dice);
        mDice = dice;
    }

    /**
     * Returns the list of rolls saved in this profile.
     * @return The list of rolls saved in this profile.
     */
    public List<SavedRoll> getSavedRolls() {
        // JSON without a savedRolls key leaves this null, so an empty list is created on first
        // read and kept.
        if (mSavedRolls == null) {
            mSavedRolls = new ArrayList<>();
        } else {
            Collections.sort(mSavedRolls);
        }
        return mSavedRolls;
    }

    /**
     * Sets the list of rolls saved in this profile. The list is sorted in place.
     * @param savedRolls The list of rolls saved in this profile.
     */
    public void setSavedRolls(List<SavedRoll> savedRolls) {
        // Sorts in place with SavedRoll's own ordering; the argument must not be null.
        Collections.sort(savedRolls);
        mSavedRolls = savedRolls;
    }

    /**
     * Returns whether or not this profile's dice relies on a plus or minus modifier display.
     * @return Whether or not the plus/minus modifier display is used.
     */
    public boolean hasPlusModifier() {
        return mPlusModifier;
    }

    /**
     * Sets whether or not this profile's dice relies on a plus or minus modifier display.
     * @param plusModifier Whether or not the plus/minus modifier display is used.
     */
    public void setPlusModifier(boolean plusModifier) {
        mPlusModifier = plusModifier;
    }

    /**
     * Gets whether or not this profile's dice counts successes against a difficulty rather than
     * summing the results.
     * @return Whether or not this profile's dice counts successes against a difficulty.
     */
    public boolean doCountSuccesses() {
        return mCountSuccesses;
    }

    /**
     * Sets whether or not this profile's dice counts successes against a difficulty rather than
     * summing the results.
     * @param countSuccesses Whether or not this profile's dice counts successes against a
     *                       difficulty.
     */
    public void setCountSuccesses(boolean countSuccesses) {
        mCountSuccesses = countSuccesses;
    }

    @Override
    public int compareTo(@NonNull Profile profile) {
        // Case-sensitive String order, so "Zed" sorts before "alpha". Profile lists are shown in
        // this order.
        return getName().compareTo(profile.getName());
    }
}
