/*
 * Exit-room reply whose payload names the room, the leaving player and the remaining participants;
 * the participant list starts empty and the payload type defaults to EXIT_ROOM.
 */
package com.dalsavia.games.multiplayer.response;

import java.util.ArrayList;
import java.util.List;

public class ExitRoomResponse extends ActionResponse {
    public PayloadBean payload;

    public static class PayloadBean {
        public String roomId;
        public PlayerDetails leavingPlayer;
        public List<PlayerDetails> participants = new ArrayList<>();
        public MultiplayerActionType type = MultiplayerActionType.EXIT_ROOM;
    }
}
