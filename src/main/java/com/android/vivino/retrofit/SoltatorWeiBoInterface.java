/*
 * Posts a Weibo status upload as a multipart request, where each map entry becomes a part named by
 * its key.
 */
package com.android.vivino.retrofit;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import com.android.vivino.jsonModels.WeiBo;

import java.util.Map;

import okhttp3.RequestBody;

public interface SoltatorWeiBoInterface {  //微博接口

    @Multipart
    @POST("2/statuses/upload.json")
    Call<WeiBo> post(@PartMap Map<String, RequestBody> image);

}
