// What the four homework pages share: waiting for the app's bridge, reading its JSON, making
// elements, taking the content the app hands over, and showing a question with its answers.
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

// A question's text, its choices when it is a choice question, and the line with its right answers.
function addQuestionBody(item, q, choice, right) {
    item.appendChild(text('div', 'content', q.content));
    if (choice && q.answers && q.answers.length) {
        var answers = text('div', 'answers');
        q.answers.forEach(function (a) {
            answers.appendChild(text('div', 'answer', a.sign + '. ' + a.content));
        });
        item.appendChild(answers);
    }
    item.appendChild(text('div', 'right', right));
}

// The right answers as the homework endpoints send them: a choice question's (questionTypeId 1)
// answer texts, else their HTML.
function rightText(q) {
    var list = q.rightSelectContentList || [];
    var parts = [];
    for (var i = 0; i < list.length; i++) {
        parts.push(q.questionTypeId == 1 ? list[i].answerContent : list[i].answerContentHtml);
    }
    return parts.join('，');
}
