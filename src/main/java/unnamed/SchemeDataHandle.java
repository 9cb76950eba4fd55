/*
 * Turns an incoming Intent into an Action by reading its data URI. handleDataToAction routes by
 * scheme. URIs outside the androidauto and amapauto schemes reach parseGeoUri only when the intent
 * action is android.intent.action.VIEWZA or setting 10061 is on. Inside those schemes, the
 * key_caller extra chooses between a small push table and a larger table keyed by host. The
 * voiceOper host is passed to handleVoiceOperation, which maps an operType query number to an
 * Action and sets its protocol id and its response and callback flags.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.amapauto.protocol.model.client.BackToMapModel;
import com.autonavi.amapauto.protocol.model.client.PageJumpModel;
import com.autonavi.amapauto.protocol.model.client.drive_module.ShareTripByTelNumModel;

public class SchemeDataHandle implements IntentConverter<Intent, Intent> {
    /**
     * Holds the key_caller extra of the last intent with a recognised scheme; each such call
     * overwrites it, and other intents leave it unchanged.
     */
    public String lastCaller;

    public SchemeDataHandle() {
        new Handler(Looper.getMainLooper());
    }

    /**
     * A missing or empty operType returns null. A non-numeric one is logged and leaves operType at
     * -1, which the switch's default also turns into null. For example, operType=3 gives a
     * LocationAction with protocol 5025 when SystemState.isReady() is true, and a NoopAction
     * otherwise.
     */
    public Action handleVoiceOperation(Uri uri) {
        int operType = -1;
        String queryOperType = uri.getQueryParameter("operType");
        Action action = null;
        if (!TextUtils.isEmpty(queryOperType)) {
            try {
                operType = Integer.parseInt(queryOperType);
            } catch (NumberFormatException e) {
                Logger.logException("SchemeDataHandle", "doVoiceOpercation parseInt typeStr ", e, new Object[0]);
            }
            // 4, 8 and any number not listed reach the default and return null.
            switch (operType) {
                case 1:
                    action = new MapViewAction();
                    action.setNeedResponse(false);
                    action.setNeedCallback(true);
                    action.setProtocolId(5026);
                    break;
                case 2:
                    // When the system is not ready, a DefaultAction is returned without a protocol
                    // id or flags.
                    if (SystemState.isReady()) {
                        action = new BackToMapAction(new BackToMapModel(3));
                        action.setNeedResponse(false);
                        action.setProtocolId(5029);
                        break;
                    } else {
                        action = new DefaultAction();
                        break;
                    }
                case 3:
                    if (SystemState.isReady()) {
                        action = new LocationAction(0, false);
                        action.setProtocolId(5025);
                        break;
                    } else {
                        action = new NoopAction();
                        break;
                    }
                case 5:
                    action = new UriAction(uri);
                    action.setProtocolId(5011);
                    break;
                case 6:
                    action = new TodoAction();
                    action.setNeedCallback(true);
                    action.setProtocolId(5014);
                    break;
                case 7:
                    action = new ModelAction(uri);
                    action.setProtocolId(5018);
                    break;
                case 9:
                    // Views 9 and 10 reuse MapOperaAction through a bare query URI holding
                    // switchView 3 or 4, in place of the incoming URI.
                    action = new MapOperaAction(Uri.parse("?switchView=3"));
                    break;
                case 10:
                    action = new MapOperaAction(Uri.parse("?switchView=4"));
                    break;
                case 11:
                    // getQueryParameter returns null when the parameters query is absent, so the
                    // model may get a null number.
                    String shareTelNum = uri.getQueryParameter("parameters");
                    action = new ShareTripAction(new ShareTripByTelNumModel(shareTelNum));
                    action.setProtocolId(5028);
                    action.setNeedResponse(false);
                    break;
                case 12:
                    action = new ReturnAction();
                    break;
                case 13:
                    action = new GeoAction(uri);
                    action.setProtocolId(5032);
                    break;
                default:
                    action = null;
                    break;
            }
        }
        return action;
    }

    @Override
    public Action handleDataToAction(Intent intent) {
        // A null intent yields null. Otherwise the method logs the extras, or the whole intent
        // when it has none, before routing.
        if (intent == null) {
            return null;
        }
        if (intent.getExtras() != null) {
            Logger.log("SchemeDataHandle", "SchemeDataHandle handleDataToAction hasExtra intent = {?}", new Object[]{intent.getExtras().toString()});
        } else {
            Logger.log("SchemeDataHandle", "SchemeDataHandle handleDataToAction not hasExtra　intent = {?}", new Object[]{intent});
        }
        Uri uri = intent.getData();
        Action baseAction = null;
        // A null URI or scheme also lands in this branch, and parseGeoUri returns null for it.
        if (uri == null || uri.getScheme() == null || (!"androidauto".equals(uri.getScheme()) && !"amapauto".equals(uri.getScheme()))) {
            // Outside the two app schemes, a URI is parsed only for a VIEWZA action or when
            // setting 10061 is on; otherwise the result stays null.
            if ("android.intent.action.VIEWZA".equals(intent.getAction()) || ServiceManager.getInstance().getBooleanValue(10061)) {
                baseAction = parseGeoUri(uri);
            }
        } else {
            String host;
            // If reading the caller extra throws, the method logs the exception and returns null
            // without routing the URI.
            try {
                this.lastCaller = intent.getStringExtra("key_caller");
            } catch (Exception e) {
                Logger.logException("SchemeDataHandle", "handleDataToAction", e, new Object[0]);
                return null;
            }
            Logger.log("SchemeDataHandle", "intentCallOwner = {?}", new Object[]{this.lastCaller});
            // Push intents handle just two hosts: openFeature with featureName auto, and agroup,
            // which also takes the key_title and key_message extras. Any other host or feature
            // leaves the result null.
            if ("value_caller_push".equals(this.lastCaller)) {
                host = uri.getHost();
                Logger.log("SchemeDataHandle", "host:{?}", new Object[]{host});
                if ("openFeature".equals(host)) {
                    String type = uri.getQueryParameter("featureName");
                    if ("auto".equals(type)) {
                        baseAction = new AutoAction(uri);
                    } else if ("openUrl".equals(type)) {
                        // openUrl is not handled
                    }
                } else if ("agroup".equals(host)) {
                    baseAction = GroupAction.create(intent.getStringExtra("key_title"), intent.getStringExtra("key_message"), uri);
                }
            } else if (uri != null) {
                host = uri.getHost();
                Logger.log("SchemeDataHandle", "handleDataToAction : host={?}", new Object[]{host});
                // An empty or missing host returns early, since a switch on a null String throws.
                if (TextUtils.isEmpty(host)) {
                    return null;
                }
                switch (host) {
                    case "searchBase":
                        // Setting 60021 may supply a ready-made search Action. When it is absent
                        // or holds no value, a default SearchAction is built from a PageJumpModel
                        // with page type 1.
                        ValueHolder.OptionalValue searchAction = ServiceManager.getInstance().getOptionalValue(60021);
                        if (searchAction == null || searchAction.getValue() == null) {
                            PageJumpModel searchModel = new PageJumpModel();
                            searchModel.setPageType(1);
                            baseAction = new SearchAction(searchModel);
                            break;
                        }
                        baseAction = (Action) searchAction.getValue();
                        break;
                    case "arroundpoi":
                        baseAction = new ArroundPoiAction(uri);
                        break;
                    case "settingHomeOrCompany":
                        baseAction = new HomeCompanyAction(uri);
                        break;
                    // This host is recognised but only logs, so the result stays null.
                    case "launch_do_nothing":
                        Logger.log("SchemeDataHandle", "handleDataToAction : HOST_LAUNCH_DO_NOTHING", new Object[0]);
                        break;
                    case "rootmap":
                        baseAction = new RootMapAction(uri);
                        break;
                    case "mapOpera":
                        baseAction = new MapOperaAction(uri);
                        break;
                    case "myLocation":
                        baseAction = new LocationAction(0, true);
                        break;
                    case "appExit":
                        baseAction = new ExitAppAction();
                        Log.i("SchemeDataHandle", "SchemeDataHandle appExit");
                        break;
                    case "naviExit":
                        baseAction = new NaviExitAction();
                        baseAction.setProtocolId(5015);
                        break;
                    case "openFavorite":
                        baseAction = new FavoriteAction();
                        break;
                    case "navi2SpecialDest":
                        baseAction = new SpecialDestAction(uri);
                        break;
                    case "route":
                        baseAction = new RouteAction(uri);
                        break;
                    case "naviPreview":
                        baseAction = new NaviPreviewAction(uri);
                        break;
                    // naviRoutePrefer and naviRoutePreferEx build the same RoutePreferAction; only
                    // the first gets protocol id 5012.
                    case "naviRoutePrefer":
                        baseAction = new RoutePreferAction(uri);
                        baseAction.setProtocolId(5012);
                        break;
                    case "naviRoutePreferEx":
                        baseAction = new RoutePreferAction(uri);
                        break;
                    case "navi":
                        baseAction = new NaviAction(uri);
                        break;
                    // Several hosts share one action class: keywordNavi and poi both build a
                    // PoiSearchAction, and the three view hosts all build a GeoAction from the
                    // URI.
                    case "keywordNavi":
                    case "poi":
                        baseAction = new PoiSearchAction(uri);
                        break;
                    case "viewMap":
                    case "viewGeo":
                    case "viewReGeo":
                        baseAction = new GeoAction(uri);
                        break;
                    case "colombo":
                        baseAction = new ColomboAction(uri);
                        break;
                    case "aloneSearch":
                        baseAction = new AloneSearchAction(uri);
                        break;
                    case "voiceOper":
                        baseAction = handleVoiceOperation(uri);
                        break;
                    // The two offline-data hosts differ only in the number passed to
                    // OfflineDataAction, 4 or 5.
                    case "openOfflineData":
                        baseAction = new OfflineDataAction(4);
                        break;
                    case "openUsbGuide":
                        baseAction = new OfflineDataAction(5);
                        break;
                    // Unknown hosts leave the result null.
                    default:
                        break;
                }
            }
        }
        Logger.log("SchemeDataHandle", "baseProcotolAction " + baseAction, new Object[0]);
        return baseAction;
    }

    /**
     * Only a geo: scheme is handled; a null URI, a missing scheme or any other scheme returns
     * null. The scheme-specific part is expected as lat,lon, optionally followed by ?q=text.
     */
    public Action parseGeoUri(Uri uri) {
        Action action = null;
        if (uri != null && uri.getScheme() != null) {
            String scheme = uri.getScheme();
            if ("geo".equals(scheme)) {
                String part = uri.getSchemeSpecificPart();
                Logger.log("SchemeDataHandle", "uri.getSchemeSpecificPart={?}", new Object[]{part});
                String locationStr = "";
                if (TextUtils.isEmpty(part)) {
                    Logger.log("SchemeDataHandle", "uri.getSchemeSpecificPart()", new Object[0]);
                    return null;
                }
                // Expected form: lat,lon?q=query
                String[] paras = part.split("\\?");
                // Both coordinates stay 0.0 unless they are parsed below.
                double lat = 0.0d;
                double lon = 0.0d;
                if (paras.length > 0) {
                    // For geo:39.9,116.4?q=Cafe, the part splits into 39.9,116.4 and q=Cafe,
                    // giving lat 39.9, lon 116.4 and the text Cafe.
                    String[] coords = paras[0].split(",");
                    // Coordinates are read only when exactly two comma-separated values are
                    // present. 1,2,3 or a single number leaves both at 0.0, and 0.0 is also the
                    // fallback passed to the parser.
                    if (coords.length == 2) {
                        lat = NumberParser.parseDouble(coords[0], 0.0d);
                        lon = NumberParser.parseDouble(coords[1], 0.0d);
                    }
                }
                if (paras.length > 1) {
                    // The text after the first q= becomes the location. Without q=, the whole
                    // query is used, so ?Cafe gives Cafe.
                    String[] querys = paras[1].split("q=");
                    if (querys.length >= 2) {
                        locationStr = querys[1];
                    } else {
                        locationStr = paras[1];
                    }
                }
                // Any non-empty geo: part yields a GeoAction, even with no coordinates or text, in
                // which case it carries 0.0, 0.0 and an empty string.
                action = new GeoAction(lat, lon, locationStr);
            }
        }
        return action;
    }
}
