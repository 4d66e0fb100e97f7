package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Stand-in for Play services app indexing's AppIndex (com.google.android.gms.appindexing), which
 * no registry serves here (the GoogleApiClient and Api classes it plugs into come from
 * play-services-basement 8.4.0, which is in the build). API is a real Api with no options, as
 * GoogleApiClient.Builder.addApi needs; its client never connects to anything (there are no Play
 * services), and AppIndexApi.start/end report nothing.
 * The Api.zza / Api.zzb types it must implement carry the library's shortened names.
 */
public final class AppIndex {

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>(
			"AppIndex.API", new ClientBuilder(), new Api.zzc<IdleClient>());

	private AppIndex() {
	}

	/**
	 * Static start and end that return nothing and report nothing; in Play services AppIndexApi is
	 * an interface instance whose start and end send the action and return a PendingResult.
	 */
	public static final class AppIndexApi {

		private AppIndexApi() {
		}

		/** 页面开始被浏览：不上报 */
		public static void start(GoogleApiClient client, Action action) {
		}

		/** 页面浏览结束：不上报 */
		public static void end(GoogleApiClient client, Action action) {
		}
	}

	/** 为 GoogleApiClient 造出 IdleClient */
	private static final class ClientBuilder extends Api.zza<IdleClient, Api.ApiOptions.NoOptions> {
		@Override
		public IdleClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
				GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
			return new IdleClient();
		}
	}

	/** 不连接任何服务的客户端：连接请求被忽略，始终未连接 */
	private static final class IdleClient implements Api.zzb {
		@Override
		public void zza(GoogleApiClient.zza progress) {
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean isConnected() {
			return false;
		}

		@Override
		public void zza(zzp account, Set<Scope> scopes) {
		}

		@Override
		public boolean zzmE() {
			return false;
		}

		@Override
		public boolean zznb() {
			return false;
		}

		@Override
		public Intent zznc() {
			return null;
		}

		@Override
		public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		}

		@Override
		public IBinder zzoT() {
			return null;
		}
	}
}
