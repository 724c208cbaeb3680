// Stand-in for the UC Apollo player's statistic upload hook.
package com.UCMobile.Apollo;

import java.util.HashMap;

public interface IVideoStatistic {
    boolean upload(HashMap<String, String> stat);
}
