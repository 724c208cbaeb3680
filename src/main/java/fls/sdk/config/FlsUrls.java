/*
 * Fixed base addresses, each ending in '?' so that query parameters can be appended directly.
 */
package fls.sdk.config;

/**
 * 福利社地址，参数直接拼接在末尾
 */
public enum FlsUrls {
    FLS_URL("https://fls.example/h5/index.html?"),
    FLS_TEST_URL("https://test.fls.example/h5/index.html?"),
    FLS_CHECK_URL("https://fls.example/api/sdk/check?");

    public String url;

    FlsUrls(String url) {
        this.url = url;
    }
}
