/*
 * Player identity: id, name and a string property map, which stays null until set.
 */
package com.dalsavia.games.multiplayer.response;

import java.util.Map;

public class PlayerDetails {

    public String id;
    public String name;
    public Map<String, String> properties;

}
