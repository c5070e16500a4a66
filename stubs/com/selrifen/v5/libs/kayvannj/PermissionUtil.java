// Stand-in for the runtime-permission helper the SDK keeps in its own package; the SDK only
// forwards permission results to a request object.
package com.selrifen.v5.libs.kayvannj;

public class PermissionUtil {

    public static class PermissionRequestObject {

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
