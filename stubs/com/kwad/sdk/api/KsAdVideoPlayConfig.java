// Stand-in for the kwad SDK's public video play config (a type only).
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
}
