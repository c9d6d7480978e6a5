// Gives each card of a news page (elements with class "card") a raised look.
(function () {
    var cards = document.querySelectorAll('.card');
    for (var i = 0; i < cards.length; i++) {
        cards[i].style.background = '#ffffff';
        cards[i].style.borderRadius = '4px';
        cards[i].style.boxShadow = '0 2px 6px rgba(0, 0, 0, 0.3)';
        cards[i].style.margin = '8px';
        cards[i].style.padding = '8px';
    }
})();
