package com.fenvabex.channels;

/**
 * The game's own switches, read from assets/game_switch.json. This channel's game sets none.
 */
public class ChannelsFeature {
}
