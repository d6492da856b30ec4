package com.belvinor.improved.booking.di.modules.main;

import com.belvinor.API.network.alc_core_app.AlcCoreAPIV3;
import com.belvinor.util.ALCSettings;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP client and the v3 Retrofit (base URL ALCSettings.API_ALC_V3, JSON through Gson) shared by
 * the booking and Active Directory networks.
 */
@Module
public class NetworkModule {

    private static final String MICROSOFT_LOGIN = "https://login.microsoftonline.com/";
    private static final String MICROSOFT_GRAPH = "https://graph.microsoft.com/";

    /**
     * ActiveDirectoryNetwork names the Microsoft hosts in its annotations, which must be
     * constants: its requests go to the hosts the settings ALCSettings.MICROSOFT_LOGIN and
     * MICROSOFT_GRAPH name, with the rest of the URL kept.
     */
    private static final Interceptor MICROSOFT_HOSTS = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            if (url.startsWith(MICROSOFT_LOGIN)) {
                url = ALCSettings.MICROSOFT_LOGIN + url.substring(MICROSOFT_LOGIN.length());
            } else if (url.startsWith(MICROSOFT_GRAPH)) {
                url = ALCSettings.MICROSOFT_GRAPH + url.substring(MICROSOFT_GRAPH.length());
            }
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    @Provides
    public OkHttpClient provideClient() {
        return new OkHttpClient.Builder().addInterceptor(MICROSOFT_HOSTS).build();
    }

    @Provides
    public Retrofit provideV3Retrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ALCSettings.API_ALC_V3)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Provides
    public AlcCoreAPIV3 provideAlcCoreNetwork(Retrofit retrofit) {
        return retrofit.create(AlcCoreAPIV3.class);
    }
}
