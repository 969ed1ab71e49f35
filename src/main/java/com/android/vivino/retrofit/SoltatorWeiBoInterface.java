package com.android.vivino.retrofit;

import c.b.l;
import c.b.o;
import c.b.r;

import com.android.vivino.jsonModels.WeiBo;

import java.util.Map;

import okhttp3.RequestBody;

public interface SoltatorWeiBoInterface {  //微博接口

    /**
     * The whole upload, image included, is passed as one map of RequestBody values keyed by name.
     */
    @l
    @o(a = "2/statuses/upload.json")
    c.b_2<WeiBo> post(@r Map<String, RequestBody> image);

}
