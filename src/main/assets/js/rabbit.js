// Served in place of the weixin JS SDK: the wx functions that the browser answers go through the
// rabbit hole (hole.js); options.success / cancel / fail get the result, then options.complete.
(function () {
    function call(func) {
        return function (options) {
            options = options || {};
            window.rabbitHole.call(func, options, function (code, value) {
                var handler = code === "success" ? options.success : code === "cancel" ? options.cancel : options.fail;
                if (handler) {
                    handler(value);
                }
                if (options.complete) {
                    options.complete(value);
                }
            });
        };
    }
    var wx = {
        config: function () {
        },
        ready: function (callback) {
            callback();
        },
        error: function () {
        }
    };
    var funcs = ["scanQRCode", "getLocation", "_rtoast", "_rvibra", "_rbeep", "_rnotification", "_rscreenOn",
        "_rcancelScreenOn", "_rdisablePause", "_rallowPause", "_rsetStatusbarColor", "_rsetTranslucentStatus",
        "_rgetAndroidInfo", "_rjax"];
    for (var i = 0; i < funcs.length; i++) {
        wx[funcs[i]] = call(funcs[i]);
    }
    window.wx = wx;
})();
