package com.android.vivino.retrofit;

import c.b.f;
import c.b.i;
import c.b.t;

import com.android.vivino.restmanager.jsonModels.Language;

public interface SoltatorTranslateRestInterface {

    /**
     * Text and language codes go under text, from and to; the reply is read as a plain String.
     */
    @f(a = "Translate")
    c.b_2<String> translate(@i(a = "Authorization")String token,
                               @t(a = "text")String text,
                               @t(a = "from")String from,
                               @t(a = "to")String to);


    @f(a = "GetLanguagesForTranslate")
    c.b_2<Language> getLanguagesForTranslate(@i(a = "Authorization")String token);
}
