/*
 * Matchmaking reply whose payload holds the room id and the participants, with the list starting
 * empty and the type defaulting to MATCH_MAKE.
 */
package com.dalsavia.games.multiplayer.response;

import java.util.ArrayList;
import java.util.List;

public class MatchRoomResponse extends ActionResponse {
    public PayloadBean payload;

    public static class PayloadBean {
        public String roomId;
        public List<PlayerDetails> participants = new ArrayList<>();
        public MultiplayerActionType type = MultiplayerActionType.MATCH_MAKE;
    }
}
