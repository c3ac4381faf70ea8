// Stand-in for the RxPermissions library, which no registry here serves: asks the OS for permissions and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the library, which asks only once the Observable is subscribed to and throws on an
     * empty list, this asks at once and gives true for no permissions.
     */
    public Observable<Boolean> request(String... permissions) {
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = activity.checkCallingOrSelfPermission(permissions[i]);
        }
        if (allGranted(grantResults)) {
            return Observable.just(true);
        }
        PermissionsFragment fragment = new PermissionsFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(fragment, TAG).commit();
        fragmentManager.executePendingTransactions();
        fragment.requestPermissions(permissions, 1);
        return fragment.result;
    }

    static boolean allGranted(int[] grantResults) {
        for (int granted : grantResults) {
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //无界面的Fragment，接收系统的授权结果
    public static class PermissionsFragment extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            result.onNext(grantResults.length > 0 && allGranted(grantResults));
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
