package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.main.home.search.model.SearchChallengeBean;

/**
 * Posted when a challenge (topic) is picked for the tidal pat being uploaded.
 */
public class TidalPatAddChallengeEvent {

    private SearchChallengeBean challenge;

    public SearchChallengeBean getChallenge() {
        return challenge;
    }

    public void setChallenge(SearchChallengeBean challenge) {
        this.challenge = challenge;
    }
}
