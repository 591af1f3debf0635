/*
 * Declares the Retrofit GET call that fetches the list of coloring items from
 * talking.coloring-mini/, relative to the client's base URL.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.helpers;

import com.jalbeza.app.talking_harry.mini_games.coloring.data.NewContentData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface JSONService {

	@GET("talking.coloring-mini/")
	Call<List<NewContentData>> getJson();

}
