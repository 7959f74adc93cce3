// What the four homework pages share: waiting for the app's bridge, reading its JSON, making
// elements, and taking the content the app hands over.
function connect(cb){ if (window.WebViewJavascriptBridge) cb(WebViewJavascriptBridge); else document.addEventListener('WebViewJavascriptBridgeReady', function(){ cb(WebViewJavascriptBridge); }, false); }

function parse(data) { return typeof data === 'string' ? JSON.parse(data) : data; }

function text(tag, cls, html) {
    var el = document.createElement(tag);
    if (cls) el.className = cls;
    if (html !== undefined && html !== null) el.innerHTML = html;
    return el;
}

// Shows what the app hands over through getContentJson with the page's render(content, bridge).
function showContent() {
    connect(function (bridge) {
        bridge.registerHandler('getContentJson', function (data, responseCallback) {
            render(parse(data) || [], bridge);
            if (responseCallback) responseCallback('');
        });
    });
}
