/*
 * Package-private with no members, so only code in the sdk package can refer to it.
 */
package com.telrorix.tssg.sdk;

class SdkInitializer {
}
