package com.renrelio.hybrid.bustracking.services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The bus tracker's GPS service: a command is posted to its path with the form field "data", and
 * the reply is "command~data".
 */
public interface RenrelioApi {

    @FormUrlEncoded
    @POST("{command}")
    Call<ResponseBody> getData(@Path("command") String command, @Field("data") String data);
}
