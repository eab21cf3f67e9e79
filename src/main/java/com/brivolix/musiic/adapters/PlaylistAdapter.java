package com.brivolix.musiic.adapters;

public class PlaylistAdapter {
}
