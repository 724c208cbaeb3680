// Stand-in for the kwad SDK's report parameter holder.
package com.kwad.sdk.utils;

public class t {
    public static class a_2 {
    }
}
