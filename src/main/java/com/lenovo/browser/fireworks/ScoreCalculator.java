/*
 * Scores each weight key against stored browsing content. For every stored content string, each
 * profile whose keyword appears in it adds its weights and scores per key. Each key's result is
 * total score divided by total weight, and the results are returned as a JSON object string. Empty
 * input gives null.
 */
package com.lenovo.browser.fireworks;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScoreCalculator {
    /**
     * Synchronized on the class, so concurrent calls run one at a time.
     */
    public static synchronized String calculateScoreJson(Date date, List<WordProfile> list){
        if(list.size() == 0){
            return null;
        }

        List<LeUserScanData> contents = LeUserScanData.queryForAll();
        HashMap<String ,ScoreAccumulator> returnScores = new HashMap<String, ScoreAccumulator>();
        // The result keys come from the first profile's weights, each starting at zero.
        for(Map.Entry<String, WordProfile.WeightEntry> entry : list.get(0).weights.entrySet()){
            returnScores.put(entry.getKey(), new ScoreAccumulator(0, 0.0));
        }

        for(LeUserScanData content : contents){
            String context = content.content;
            for(int i = 0;i < list.size();i++){
                // A plain substring test, so a content string counts once per profile however
                // often the keyword occurs in it.
                boolean contain = (context.indexOf(list.get(i).keyword) > -1) ? true : false;
                if(contain){
                    for(Map.Entry<String, WordProfile.WeightEntry> entry : list.get(i).weights.entrySet()){
                        returnScores.get(entry.getKey()).totalWeight += entry.getValue().weight;
                        returnScores.get(entry.getKey()).totalScore += entry.getValue().score;
                    }
                }
            }
        }

        HashMap<String, Object> returnHash = new HashMap<String, Object>();
        for(Map.Entry<String, ScoreAccumulator> entry : returnScores.entrySet()){
            // Example: matches with (weight 2, score 6) and (weight 1, score 4) give 10 / 3 ≈
            // 3.33. A key with no matches gets 0.
            if(entry.getValue().totalWeight > Double.MIN_VALUE){
                returnHash.put(entry.getKey(), entry.getValue().totalScore / entry.getValue().totalWeight);
            }else{
                returnHash.put(entry.getKey(), 0);
            }
        }
        JSONObject jsonObject = new JSONObject(returnHash);
        String jsonString = jsonObject.toString();
        return jsonString;
    }

    public static class ScoreAccumulator {
        public double totalWeight;
        public double totalScore;

        /**
         * The weight arrives as an int and is widened to double.
         */
        public ScoreAccumulator(int totalWeight, double totalScore) {
            this.totalWeight = totalWeight;
            this.totalScore = totalScore;
        }
    }
}
