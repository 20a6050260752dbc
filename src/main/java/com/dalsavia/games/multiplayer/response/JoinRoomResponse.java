/*
 * Join-room reply whose payload names the room, the joining player and the participants; the
 * participant list starts empty and the payload type defaults to JOIN_ROOM.
 */
package com.dalsavia.games.multiplayer.response;

import java.util.ArrayList;
import java.util.List;

public class JoinRoomResponse extends ActionResponse {
    public PayloadBean payload;

    public static class PayloadBean {
        public String roomId;
        public PlayerDetails joiningPlayer;
        public List<PlayerDetails> participants = new ArrayList<>();
        public MultiplayerActionType type = MultiplayerActionType.JOIN_ROOM;
    }
}
