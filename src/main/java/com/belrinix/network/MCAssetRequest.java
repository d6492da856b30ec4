/*
 * Downloads the resource at a URL with an HTTP GET and returns its whole body as a byte array, run
 * as a RoboSpice request. A fresh RestTemplate with string, byte-array and resource converters is
 * built on every call, and the request sends empty headers.
 */
package com.belrinix.network;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class MCAssetRequest extends
		SpringAndroidSpiceRequest<byte[]> {

	public String mAssetURL;

	public MCAssetRequest(String assetURL) {
		super(byte[].class);
		mAssetURL = assetURL;
	}

	@Override
	public byte[] loadDataFromNetwork() throws Exception {

		RestTemplate restTemplate = new RestTemplate();
		HttpHeaders requestHeaders = new HttpHeaders();
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
		restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());

		// The body is fetched as a Resource and its stream is copied whole into memory, so the
		// size of the asset sets the memory used.
		ResponseEntity<Resource> response = restTemplate.exchange(mAssetURL,
				HttpMethod.GET, requestEntity, Resource.class);

		return  IOUtils.toByteArray(response.getBody().getInputStream());
	}
}
