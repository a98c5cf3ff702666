/* Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): lets LoginActivity run; the profile comes in the login screen's activity result. */
package com.facebook;

/**
 * Empty here, unlike the SDK's Profile, which holds the user's id and names.
 */
public class Profile {
}
