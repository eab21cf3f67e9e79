/*
 * Retrofit interface with one GET request to the tracks endpoint, whose JSON response is mapped to
 * a list of songs.
 */
package com.brivolix.musiic.model;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIService {
    @GET("tracks")
    Call<List<Song>> getAllSongs(@Query("client_id") String client_id, @Query("q") String keyword, @Query("limit") int limit, @Query("order") String order);
}
