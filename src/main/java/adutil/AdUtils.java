/*
 * Static helpers with no shared state, so their calls can happen in any order. They map SDK error
 * codes to messages, tag a WebView user agent, report playable-ad preload failures and pass
 * matching URIs to a bridge object. Other helpers format lenient log messages, edit lists and
 * compare values, time an AnimatorSet and pack audio timing as bytes. Some call each other:
 * encodeBase64 and decodeBase64 use the same Base64 flags, so they round-trip; buildPacketList
 * encodes its timings with longToBytes; isEqualOrBothEmpty builds on isNullOrEmpty.
 */
package adutil;

import ab.PlayableAdUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.report.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.AppContext;
import com.bytedance.sdk.openadsdk.core.w_2;

import ei.IteratorAdapter;
import ei.ResultIterator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.common.base.Predicate;
import kotlin.jvm.internal.Intrinsics;
import model.AdInfo;
import params.Settings;
import util.LogUtil;
import x9.StringResources;

/**
 * 工具方法集合。包括错误码说明、字符串处理、集合操作、参数检查、动画辅助、
 * 广告事件上报、字节编解码、日志格式化等。
 */
public class AdUtils {

  /**
   * 根据错误码返回错误说明文本，用于 SDK 回调错误说明。
   */
  public static String getErrorMessage(int code) {
    // Each branch fetches the application context again, so the lookup works from any caller
    // without a Context argument. Codes 10002, 10003 and the dynamic1/dynamic2 codes return fixed
    // English text without a resource lookup, 40012 and 40017 share one message, and any code not
    // listed falls to the default message.
    switch (code) {
      case -100:
        return StringResources.getString(AppContext.getContext(), "tt_init_setting_config_not_complete");
      case -16:
        return StringResources.getString(AppContext.getContext(), "tt_error_ad_able_false_msg");
      case -15:
        return StringResources.getString(AppContext.getContext(), "tt_lack_android_manifest_configuration");
      case -12:
        return StringResources.getString(AppContext.getContext(), "tt_splash_not_have_cache_error");
      case -11:
        return StringResources.getString(AppContext.getContext(), "tt_splash_cache_expired_error");
      case -10:
        return StringResources.getString(AppContext.getContext(), "tt_splash_cache_parse_error");
      case -9:
        return StringResources.getString(AppContext.getContext(), "tt_request_body_error");
      case -8:
        return StringResources.getString(AppContext.getContext(), "tt_frequent_call_erroe");
      case -7:
        return StringResources.getString(AppContext.getContext(), "tt_splash_ad_load_image_error");
      case -6:
        return StringResources.getString(AppContext.getContext(), "tt_insert_ad_load_image_error");
      case -5:
        return StringResources.getString(AppContext.getContext(), "tt_banner_ad_load_image_error");
      case -4:
        return StringResources.getString(AppContext.getContext(), "tt_ad_data_error");
      case -3:
        return StringResources.getString(AppContext.getContext(), "");
      case -2:
        return StringResources.getString(AppContext.getContext(), "tt_net_error");
      case -1:
        return StringResources.getString(AppContext.getContext(), "tt_parse_fail");
      case 10002:
        return "load time out";
      case 10003:
        return "resource error";
      case 101:
        return StringResources.getString(AppContext.getContext(), "tt_render_render_parse_error");
      case 102:
        return StringResources.getString(AppContext.getContext(), "tt_render_main_template_invalid");
      case 103:
        return StringResources.getString(AppContext.getContext(), "tt_render_diff_template_invalid");
      case 104:
        return StringResources.getString(AppContext.getContext(), "tt_render_fail_meta_invalid");
      case 105:
        return StringResources.getString(AppContext.getContext(), "tt_render_fail_template_parse_error");
      case 106:
        return StringResources.getString(AppContext.getContext(), "tt_render_fail_unknown");
      case 107:
        return StringResources.getString(AppContext.getContext(), "tt_render_fail_timeout");
      case 108:
        return StringResources.getString(AppContext.getContext(), "tt_reder_ad_load_timeout");
      case 109:
        return StringResources.getString(AppContext.getContext(), "tt_template_load_fail");
      case 113:
        return "dynamic1 parse error";
      case 117:
        return "dynamic1 render time_out";
      case 118:
        return "dynamic1 render error";
      case 123:
        return "dynamic2 parse error";
      case 127:
        return "dynamic2 render time_out";
      case 128:
        return "dynamic2 render error";
      case 50001:
        return StringResources.getString(AppContext.getContext(), "");
      case 60001:
        return StringResources.getString(AppContext.getContext(), "tt_ror_code_show_event_error");
      case 60002:
        return StringResources.getString(AppContext.getContext(), "tt_error_code_click_event_error");
      case 60007:
        return StringResources.getString(AppContext.getContext(), "tt_error_verify_reward");
      case 201:
        return StringResources.getString(AppContext.getContext(), "tt_load_creative_icon_response_error");
      case 202:
        return StringResources.getString(AppContext.getContext(), "tt_load_creative_icon_error");
      case 20001:
        return StringResources.getString(AppContext.getContext(), "");
      case 40000:
        return StringResources.getString(AppContext.getContext(), "tt_content_type");
      case 40001:
        return StringResources.getString(AppContext.getContext(), "tt_request_pb_error");
      case 40002:
        return StringResources.getString(AppContext.getContext(), "tt_app_empty");
      case 40003:
        return StringResources.getString(AppContext.getContext(), "");
      case 40004:
        return StringResources.getString(AppContext.getContext(), "tt_adslot_empty");
      case 40005:
        return StringResources.getString(AppContext.getContext(), "tt_adslot_size_empty");
      case 40006:
        return StringResources.getString(AppContext.getContext(), "tt_adslot_id_error");
      case 40007:
        return StringResources.getString(AppContext.getContext(), "tt_error_code_adcount_error");
      case 40008:
        return StringResources.getString(AppContext.getContext(), "tt_error_image_size");
      case 40009:
        return StringResources.getString(AppContext.getContext(), "tt_error_media_id");
      case 40010:
        return StringResources.getString(AppContext.getContext(), "tt_error_media_type");
      case 40011:
        return StringResources.getString(AppContext.getContext(), "tt_error_ad_type");
      case 40012:
      case 40017:
        return StringResources.getString(AppContext.getContext(), "tt_error_access_method_pass");
      case 40013:
        return StringResources.getString(AppContext.getContext(), "tt_error_splash_ad_type");
      case 40014:
        return StringResources.getString(AppContext.getContext(), "tt_error_redirect");
      case 40015:
        return StringResources.getString(AppContext.getContext(), "tt_error_request_invalid");
      case 40016:
        return StringResources.getString(AppContext.getContext(), "tt_error_slot_id_app_id_differ");
      case 40018:
        return StringResources.getString(AppContext.getContext(), "tt_error_package_name");
      case 40019:
        return StringResources.getString(AppContext.getContext(), "tt_error_adtype_differ");
      case 40020:
        return StringResources.getString(AppContext.getContext(), "tt_error_new_register_limit");
      case 40021:
        return StringResources.getString(AppContext.getContext(), "tt_error_apk_sign_check_error");
      case 40022:
        return StringResources.getString(AppContext.getContext(), "tt_error_origin_ad_error");
      case 40023:
        return StringResources.getString(AppContext.getContext(), "tt_error_union_os_error");
      case 40024:
        return StringResources.getString(AppContext.getContext(), "tt_error_union_sdk_too_old");
      default:
        return StringResources.getString(AppContext.getContext(), "tt_error_unknow");

    }
  }

  /**
   * 根据 WebView 的 UserAgent 拼接广告 WebView 标识。
   */
  public static String buildUserAgent(WebView webView, int stage) {
    if (webView != null) {
      WebSettings settings = webView.getSettings();
      String userAgent = settings.getUserAgentString();
      // A null or empty user agent yields "" rather than a partial tag; for stage 3 the result
      // ends in " open_news open_news_u_s/3".
      return TextUtils.isEmpty(userAgent) ? "" : new StringBuilder(userAgent).append(" open_news").append(" open_news_u_s/").append(stage).toString();
    }
    return "";
  }

  /**
   * 将字符串编码为 Base64 字符串。
   */
  public static String encodeBase64(String text) {
    // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, so the output uses '-' and '_' and has no line
    // breaks; the bytes come from the platform default charset.
    return TextUtils.isEmpty(text) ? "" : Base64.encodeToString(text.getBytes(), 10);
  }

  /**
   * 上报可玩广告预加载失败事件。
   */
  public static void reportPreloadFailure(Context context, AdInfo ad, int reason, String detail) {
    // Ads that are neither playable nor preload-playable are ignored, so only playable content
    // produces a "playable_preload"/"preload_fail" event carrying the reason code and detail.
    if (ad == null) return;
    if (PlayableAdUtils.isPlayable(ad) || PlayableAdUtils.isPreloadPlayable(ad)) {
      Map<String, Object> extra = new HashMap<String, Object>();
      extra.put("error_code", reason);
      extra.put("error_reason", detail);
      AdEventReporter.reportMap(context, ad, "playable_preload", "preload_fail", extra);
    }
  }

  /**
   * scheme 匹配且 host 已注册处理方法时，交给 JS Bridge 处理该 URI。
   */
  public static void handleUri(Uri uri, w_2 jsBridge) {
    boolean hasHandler = false;
    if (jsBridge == null) {
      return;
    }
    // Any exception while reading the scheme or host, including a null uri, is swallowed and
    // leaves hasHandler false, so the bridge is not called.
    try {
      String scheme = uri.getScheme();
      if (Settings.decode("").equals(scheme)) {
        String method = uri.getHost();
        // The bridge is invoked only when the host is found by containsKey on w_2.I; a matching
        // scheme with an unknown host does nothing.
        hasHandler = w_2.I.containsKey(method);
      }
    } catch (Exception ignored) {
    }
    if (hasHandler) {
      try {
        // Failures inside the bridge call are logged and not rethrown, so the caller never sees
        // them.
        jsBridge.h(uri);
      } catch (Exception e) {
        LogUtil.log("WebView", "TTAndroidObj handleUri exception: " + e);
      }
    }
  }

  /**
   * 将一个 Throwable 添加为另一个 Throwable 的抑制异常（两者相同时忽略）。
   */
  public static final void addSuppressed(Throwable primary, Throwable suppressed) {
    // Intrinsics.checkNotNullParameter throws a NullPointerException naming the parameter if
    // either argument is null.
    Intrinsics.checkNotNullParameter(primary, "<this>");
    Intrinsics.checkNotNullParameter(suppressed, "exception");
    // Throwable.addSuppressed throws IllegalArgumentException when an exception would suppress
    // itself, so the identity check skips that case.
    if (primary != suppressed) {
      primary.addSuppressed(suppressed);
    }
  }

  /**
   * 将 Base64 编码的字符串解码为普通字符串。
   */
  public static String decodeBase64(String encoded) {
    // Decodes with the same flags as encodeBase64 and builds the string with the default charset,
    // so an encoded value returns its original text.
    return TextUtils.isEmpty(encoded) ? "" : new String(Base64.decode(encoded, 10));
  }

  /**
   * 返回由原始数据、第 10–11 字节（48kHz 采样数）换算的纳秒值以及固定 80ms 纳秒值组成的列表。
   */
  public static List<byte[]> buildPacketList(byte[] data) {
    // Bytes 10 and 11 are read as a little-endian unsigned 16-bit value, masked with 0xff so they
    // are not sign-extended. Example: 0x80 and 0xBB give 48000, and 48000 * 1e9 / 48000 =
    // 1,000,000,000 ns. An array shorter than 12 bytes throws ArrayIndexOutOfBoundsException.
    long ptsNs = ((data[10] & 0xff) | ((data[11] & 0xff) << 8)) * 1000_000_000L / 48000L;
    // Fixed 80 ms duration, whatever the packet holds.
    long durationNs = 80000000L;
    // Order is data, then timestamp, then duration, each as an 8-byte array from longToBytes.
    List<byte[]> packetList = new ArrayList<byte[]>(3);
    packetList.add(data);
    packetList.add(longToBytes(ptsNs));
    packetList.add(longToBytes(durationNs));
    return packetList;
  }

  /**
   * 将 long 值转换为原生字节序的 8 字节数组。
   */
  public static byte[] longToBytes(long val) {
    // Uses the device's native byte order, so the bytes are only portable to code reading them in
    // that same order.
    return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(val).array();
  }

  /**
   * 条件为 false 时抛出 {@link IllegalArgumentException}。
   */
  public static void checkArgument(boolean expression) {
    if (!expression) {
      // The exception carries no message.
      throw new IllegalArgumentException();
    }
  }

  /**
   * 获取可迭代对象的首个元素，为空时返回默认值。
   */
  public static <T> T getFirstOrDefault(Iterable<? extends T> iterator, T val) {
    ResultIterator<Object> adapter = new IteratorAdapter(iterator);
    // Only the first element is read; an empty iterable returns val, which may itself be null.
    return adapter.hasNext() ? (T) adapter.next() : val;
  }

  /**
   * 构建 Firebase 性能监控控制台 URL。
   */
  public static String buildPerformanceConsoleUrl(String projectId, String packageName) {
    // Arguments are inserted unescaped; projectId "demo" and package "a.b" give a path ending in
    // "/project/demo/performance/app/android:a.b".
    return String.format("%s/project/%s/performance/app/android:%s", "https://console.firebase.google.com", projectId, packageName);
  }

  /**
   * 判断字符串是否为空或 {@code null}。
   */
  public static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }

  /**
   * 格式化带占位符的模板字符串，类似于 String.format 但更宽容。
   */
  public static String formatTemplate(String prompt, Object... params) {
    int index;
    Object param;
    int placeholderStart;
    // A null prompt becomes the text "null" rather than throwing.
    String template = String.valueOf(prompt);

    // This first pass overwrites the caller's params array in place, turning every entry into a
    // String.
    index = 0;
    while (index < params.length) {
      param = params[index];

      if (param == null) {
        params[index] = "null";
        index++;
        continue;
      }

      try {
        params[index] = param.toString();
      } catch (Exception e) {
        // When toString throws, the value is named by class name and identity hash instead, so
        // formatting itself never fails.
        String identity = new StringBuilder().append(param.getClass().getName()).append('@').append(Integer.toHexString(System.identityHashCode(param))).toString();
        Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, new StringBuilder(String.valueOf(identity).length() + 35).append("Exception during lenientFormat for ").append(identity).toString(), e);
        params[index] = new StringBuilder().append("<").append(identity).append(" threw ").append(e.getClass().getName()).append(">").toString();
      }
      index++;
    }

    // The buffer is sized on a guess of 16 characters per argument; it still grows if needed.
    StringBuilder messageBuilder = new StringBuilder(template.length() + (16 * params.length));

    int position = 0;
    index = 0;
    // Only "%s" is treated as a placeholder; other specifiers stay literal. Template "a %s b %s"
    // with one argument 1 gives "a 1 b %s".
    while (index < params.length && (placeholderStart = template.indexOf("%s", position)) != -1) {
      messageBuilder.append(template, position, placeholderStart);
      messageBuilder.append(params[index++]);
      position = placeholderStart + 2;
    }
    // Copies the rest of the template after the last placeholder that was filled.
    messageBuilder.append(template, position, template.length());

    // Arguments with no placeholder are appended in brackets: "x=%s" with 1, 2, 3 gives "x=1 [2,
    // 3]".
    if (index < params.length) {
      messageBuilder.append(" [");
      messageBuilder.append(params[index++]);
      while (index < params.length) {
        messageBuilder.append(", ");
        messageBuilder.append(params[index++]);
      }
      messageBuilder.append(']');
    }
    return messageBuilder.toString();
  }

  /**
   * 在 AnimatorSet 中并行播放一组动画，
   * 并在列表首位插入一个时长等于最晚结束时间的占位动画。
   */
  public static void playTogetherWithDelay(AnimatorSet animatorSet, List<Animator> animators) {
    // The longest end time is the maximum of startDelay + duration. Example: A with delay 100 and
    // duration 300 ends at 400, B with delay 0 and duration 500 ends at 500, so totalDuration is
    // 500.
    long totalDuration = 0;
    int count = animators.size();
    for (int i = 0; i < count; i++) {
      Animator animator = animators.get(i);
      totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
    }
    // The zero-range placeholder runs from the set's start for totalDuration, so the set contains
    // one animator spanning to the latest end.
    Animator placeholderAnimator = ValueAnimator.ofInt(0, 0);
    placeholderAnimator.setDuration(totalDuration);
    // Inserts into the caller's list, which must therefore be modifiable and gains one element.
    animators.add(0, placeholderAnimator);
    animatorSet.playTogether(animators);
  }

  /**
   * 比较两个字符串是否相等（null 与空串视为相等）。
   */
  public static boolean isEqualOrBothEmpty(String str1, String str2) {
    // null and "" count as equal, while "" against "a" is false because only one side is empty.
    if (isNullOrEmpty(str1) && isNullOrEmpty(str2)) return true;
    if (isNullOrEmpty(str1) || isNullOrEmpty(str2)) return false;
    return str1.equals(str2);
  }

  /**
   * 比较两个对象是否相等（两者均为 null 时视为相等）。
   */
  public static boolean areEqual(Object first, Object second) {
    // Equality is decided by first.equals, so an asymmetric equals on the first object sets the
    // result.
    return first == null ? second == null : first.equals(second);
  }

  /**
   * 移除 endIndex 之后满足条件的元素，并删除 [startIndex, endIndex) 区间内的全部元素。
   */
  public static <T> void removeMatchingRange(List<T> list, Predicate<? super T> predicate, int startIndex, int endIndex) {
    // Runs from the last index down to endIndex + 1, so removals never shift indices still to be
    // tested; the element at endIndex is neither tested nor removed.
    for (int i = list.size(); --i > endIndex; ) {
      boolean match = predicate.apply(list.get(i));
      if (match) list.remove(i);
    }
    // The tail is cleared first so that [startIndex, endIndex) still holds the same indices, and
    // these are removed from the top down. Example: [a,b,c,d,e,f] with start 1, end 3 tests f and
    // e, then removes c and b, keeping d. Indices must satisfy 0 ≤ startIndex and endIndex ≤ size.
    while (--endIndex >= startIndex) {
      list.remove(endIndex);
    }
  }

  /**
   * 获取第一个非 {@code null} 的参数。
   */
  public static <T> T firstNonNull(T first, T second) {
    // When both are null, null is returned.
    return first != null ? first : second;
  }
}
