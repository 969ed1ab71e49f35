/*
 * Translation API calls that each need an Authorization token obtained separately; one translates
 * text between two language codes, the other lists the supported languages.
 */
package com.android.vivino.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import com.android.vivino.restmanager.jsonModels.Language;

public interface SoltatorTranslateRestInterface {

    /**
     * The body is returned as a plain String, so a String-capable converter must be registered.
     */
    @GET("Translate")
    Call<String> translate(@Header("Authorization")String token,
                               @Query("text")String text,
                               @Query("from")String from,
                               @Query("to")String to);


    @GET("GetLanguagesForTranslate")
    Call<Language> getLanguagesForTranslate(@Header("Authorization")String token);
}
