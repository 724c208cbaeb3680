// Stand-in for the Sigmob ad SDK's error.
package com.sigmob.windad;

public class WindAdError {
}
