// The page's way to the browser: a call goes out as prompt("gt_rabbithole=" + message), the answer
// comes back through callbackFromNative({func, __msg_callback_id, result_code, result_value}).
(function () {
    if (window.rabbitHole) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    window.rabbitHole = {
        call: function (func, params, callback) {
            var id = String(nextId++);
            callbacks[id] = callback;
            prompt("gt_rabbithole=" + JSON.stringify({
                func: func, params: JSON.stringify(params || {}), __msg_type: "call", __msg_callback_id: id
            }));
        }
    };
    window.callbackFromNative = function (result) {
        var callback = callbacks[result.__msg_callback_id];
        delete callbacks[result.__msg_callback_id];
        if (callback) {
            callback(result.result_code, result.result_value);
        }
    };
})();
