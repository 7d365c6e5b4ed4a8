/*
 * Holds one keyword and its weight entries by key; LeWordManager.parseWordData fills it and
 * ScoreCalculator sums it.
 */
package com.lenovo.browser.fireworks;

import java.util.HashMap;

public class WordProfile {
    public String keyword;
    public HashMap<String, WeightEntry> weights;

    public static class WeightEntry {
        public double value;
        public double weight;
        public double score;

        public WeightEntry(double value,double weight){
            this.value = value;
            this.weight = weight;
            // Example: value 3 with weight 2 gives score 6, so summed scores divided by summed
            // weights give a weighted mean of the values.
            this.score = this.value * weight;
        }
    }

    public WordProfile(){
        weights = new HashMap<String, WordProfile.WeightEntry>();
    }
}
