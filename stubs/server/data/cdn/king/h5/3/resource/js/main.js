// Resources v3: the start of the game.
var game = window.game || (window.game = {});
game.resVersion = 3;
