package com.galrirex.galrirex.home;

import com.galrirex.galrirex.common.CommonWebViewActivity;

/**
 * 广告、链接页：与 CommonWebViewActivity 相同（附加参数 title、url）
 */
public class AdActivity extends CommonWebViewActivity {
}
