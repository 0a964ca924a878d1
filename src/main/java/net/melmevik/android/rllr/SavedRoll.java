/*
 * Describes a stored roll as a name, a map from die size to die count and a plus modifier, under
 * the field names Gson reads and writes. getDescription renders it in dice notation, and compareTo
 * orders rolls by name.
 */
package net.melmevik.android.rllr;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedRoll implements Comparable<SavedRoll> {
    @SerializedName("name")
    private String mName;
    @SerializedName("dice")
    private Map<Integer, Integer> mDice;
    @SerializedName("plusModifier")
    private int mPlusModifier;

    public SavedRoll() {
        mDice = new HashMap<>();
    }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public void addDie(int die, int count) { mDice.put(die, count); }
    public Map<Integer, Integer> getDice() { return mDice; }
    public void setPlusModifier(int plusModifier) { mPlusModifier = plusModifier; }
    public int getPlusModifier() { return mPlusModifier; }
    /**
     * Lists sizes largest first and skips zero counts and a modifier below 1; for example, dice
     * {6: 2, 20: 1} with modifier 3 give "1d20 + 2d6 + 3", and an empty roll gives an empty
     * string.
     */
    public String getDescription() {
        String description = "";
        List<Integer> dice = new ArrayList<>(mDice.keySet());
        Collections.sort(dice, Collections.reverseOrder());
        for (int die : dice) {
            int count = mDice.get(die);
            if (count > 0) {
                if (description.length() > 0) {
                    description += " + ";
                }
                description += count + "d" + die;
            }
        }
        if (mPlusModifier > 0) {
            if (description.length() > 0) {
                description += " + ";
            }
            description += mPlusModifier;
        }
        return description;
    }

    @Override
    public int compareTo(@NonNull SavedRoll savedRoll) {
        return getName().compareTo(savedRoll.getName());
    }
}
